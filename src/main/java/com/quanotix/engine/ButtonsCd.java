/*
 * Shows a countdown on a button: the remaining whole seconds on each tick, then a retry label and
 * a re-enabled button at the end.
 */
package com.quanotix.engine;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮 倒计时
 *
 */
public class ButtonsCd extends CountDownTimer{
	private Button bn;
	
	public ButtonsCd(long millisInFuture, long countDownInterval,Button btn) {
		super(millisInFuture, countDownInterval);
		this.bn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59999 ms left shows as 59 seconds.
		bn.setText(millisUntilFinished/1000+"秒后重新获取");
	}

	@Override
	public void onFinish() {
		bn.setText("重新获取");
		bn.setEnabled(true);
	}


}
