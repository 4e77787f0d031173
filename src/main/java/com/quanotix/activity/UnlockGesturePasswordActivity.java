/*
 * Gates entry to the app behind the saved gesture pattern, showing the user's head image and name
 * above a LockPatternView. onResume sends the user to pattern creation if none is saved. Otherwise
 * the pattern listener checks each finished drawing against the lock utilities, and a match calls
 * startMain2. Wrong patterns of four or more cells count toward a limit of five, after which
 * attemptLockout disables the view for a 30-second CountDownTimer and then resets the counter. The
 * forget and other-account buttons both lead to LoginActivity, and only the forget path clears
 * stored user data and the pattern.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.UIManager;
import com.quanotix.view.LockPatternView;

import java.util.List;

/**
 * 验证手势密码
 */
public class UnlockGesturePasswordActivity extends Activity implements
		View.OnClickListener {

	/**
	 * A single Toast is kept so that showToast can update its text instead of building a new Toast
	 * for every message.
	 */
	private Toast mToast;
	/**
	 * This counts wrong patterns of at least four cells. It is reset only in the countdown's
	 * onFinish, so wrong patterns keep adding up across screens until a lockout ends.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	private TextView gesturepwd_unlock_text, gesturepwd_unlock_name;
	private LockPatternView mLockPatternView;

	private Animation mShakeAnim;
	private ImageView gesturepwd_unlock_face;
	/**
	 * The timer is kept in a field so onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer mCountdownTimer = null;
	/**
	 * This handler schedules attemptLockout, while mClearPatternRunnable is posted on the pattern
	 * view itself.
	 */
	private Handler mHandler = new Handler();

	private void showToast(CharSequence message) {
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}

		mToast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);

		initView();
	}

	private void initView() {

		mLockPatternView = (LockPatternView) this
				.findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		gesturepwd_unlock_name = (TextView) findViewById(R.id.gesturepwd_unlock_name);
		gesturepwd_unlock_text = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		gesturepwd_unlock_face = (ImageView) findViewById(R.id.gesturepwd_unlock_face);

		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(this);
		findViewById(R.id.gesturepwd_unlock_other).setOnClickListener(this);

		// The head image path and the display name both come from the application's current user,
		// so that user must be set before this screen opens.
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(BaseApplication.getInstance().getUser_2().getHeadImg()),
				gesturepwd_unlock_face, ImageManager.getNewsHeadOptions());
		gesturepwd_unlock_name.setText(BaseApplication.getInstance().getUser_2().getUsername());
	}

	// 没有保存的手势密码时，跳转到创建手势密码
	@Override
	protected void onResume() {
		super.onResume();
		if (!BaseApplication.getInstance().getLockPatternUtils()
				.savedPatternExists()) {

			// With no saved pattern, the lock state is cleared before the user is redirected, and
			// this screen finishes so it is not left on the back stack.
			BaseApplication.getInstance().getLockPatternUtils().clearLock();

			Intent intent = new Intent(this, CreateGesturePasswordActivity.class);
			startActivity(intent);

			finish();
		}
	}

	// 销毁的时候，取消计时器
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mCountdownTimer != null)
			mCountdownTimer.cancel();
	}

	// 手势密码正确执行的方法
	private void startMain2() {
		Bundle bundle = this.getIntent().getExtras();
		BaseApplication app = BaseApplication.getInstance();

		// A missing extras bundle, or any startMode other than 0, counts as a full launch. Mode 0
		// means the screen only covered the app, so it just clears the lock-screen flag and
		// closes.
		if (bundle == null || bundle.getInt(STARTMODE) != 0) {

			// Every other tracked activity is finished so that MainActivity2 starts as the only
			// screen.
			for (Activity atv : app.activitys) {
				if (atv != this)
					atv.finish();
			}

			Intent intent = new Intent(this, MainActivity2.class);

			startActivity(intent);

			this.finish();

		} else {
			app.setLockScreen(false);
			this.finish();
		}
	}

	// 提示重新登录的对话框
	private void startLogin(String msg, final boolean clear) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// When clear is true, stored user info and the saved pattern are wiped before
				// login, so the next start falls through to pattern creation. Cancel only
				// dismisses the dialog.
				if (clear) {
					BaseApplication.getInstance().clearUserInfo();
					BaseApplication.getInstance().getLockPatternUtils().clearLock();
				}

				UIManager.switcher(UnlockGesturePasswordActivity.this, LoginActivity.class);
				UnlockGesturePasswordActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.gesturepwd_unlock_forget:
			startLogin("忘记手势密码，需重新登录", true);
			break;
		case R.id.gesturepwd_unlock_other:
			// Unlike the forget path, switching account goes straight to login and keeps the
			// stored user data and pattern.
			UIManager.switcher(this, LoginActivity.class);
			this.finish();
			break;
		default:
			break;
		}
	}

	// 清除手势图案
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		// 开始绘制时，取消清除图案的任务
		public void onPatternStart() {
			// A pending clear is removed so that a new drawing is not wiped by the delayed clear
			// left over from the previous wrong attempt.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		// 图案被清除时，取消清除图案的任务
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		private void patternInProgress() {

		}

		//密码输入完成时调用
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern != null) {

				if (BaseApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					startMain2();
				}

				else {

					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// Patterns shorter than four cells only show a toast and do not use up an
					// attempt.
					if (pattern.size() >= 4) {
						mFailedPatternAttemptsSinceLastTimeout++;
						// The attempts left are 5 minus the failures so far. For example, a second
						// failure shows 3, and a fifth shows 0 together with the 30-second toast.
						int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
						if (retry >= 0) {

							if (retry == 0) {
								showToast("您已5次输错密码，请30秒后再试");
							}
							gesturepwd_unlock_text.setText("密码错误，还可以再输入" + retry + "次");
							gesturepwd_unlock_text.setTextColor(Color.RED);
							gesturepwd_unlock_text.startAnimation(mShakeAnim);
						}

					} else {
						showToast("输入长度不够，请重试");
					}

					// Once five failures are reached, the wrong pattern stays visible for 2 s
					// before lockout. Below five, it is simply cleared after 2 s.
					if (mFailedPatternAttemptsSinceLastTimeout >= 5) {

						// Removing the runnable first keeps at most one lockout pending, even if
						// another wrong pattern arrives during the delay.
						mHandler.removeCallbacks(attemptLockout);
						mHandler.postDelayed(attemptLockout, 2000);
					} else {
						mLockPatternView.postDelayed(mClearPatternRunnable,
								2000);
					}
				}
			}
		}
	};

	Runnable attemptLockout = new Runnable() {

		@Override
		public void run() {
			mLockPatternView.clearPattern();
			// The view is disabled so that no pattern can be drawn until the countdown's onFinish
			// enables it again.
			mLockPatternView.setEnabled(false);
			// The timer runs for 30001 ms with 1000 ms ticks. Integer division minus one turns
			// 30001 ms left into 29 shown seconds, and under 2000 ms left the result drops to 0 or
			// below, so the normal prompt comes back.
			mCountdownTimer = new CountDownTimer(30001, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						gesturepwd_unlock_text.setText(secondsRemaining + " 秒后重试");
					} else {
						gesturepwd_unlock_text.setText("请绘制手势密码");
						gesturepwd_unlock_text.setTextColor(Color.WHITE);
					}

				}

				@Override
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					// Resetting the counter here gives the user a fresh set of five attempts after
					// each lockout.
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};
	private long exitTime = 0;//记录点击back的系统时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first back press, or one more than 2000 ms after the last, only shows a hint and
			// records the time. A second press within 2 s exits the whole application.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),getString(R.string.toast_press_again_backrun),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().exit(1);
				finish();
			}
		}
		// Returning true for every key consumes all key presses, including back, so the system's
		// default back navigation never runs.
		return true;
	}


	// 用于传参数，区分从哪里返回给gesturepassword_unlock
	public final static String STARTMODE = "startMode";

}
