/*
 * Creates the gesture password in two passes. The first pattern of at least MIN_CELLS cells is
 * stored in mFirstPattern, and a second matching pattern is saved through the application's
 * LockPatternUtils before switching to MainActivity2. Short or mismatched drawings are flagged and
 * cleared by mClearPatternRunnable after a delay, and the reset link discards the first pattern.
 */
package com.quanotix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.manager.UIManager;
import com.quanotix.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码：绘制两次一致后保存
 */
public class CreateGesturePasswordActivity extends BaseActivity implements View.OnClickListener {

	// 最少连接的点数
	private static final int MIN_CELLS = 4;

	private LockPatternView mLockPatternView;
	private TextView gesturepwd_create_text;
	private TextView gesturepwd_create_reset;
	// 第一次绘制的图案
	private List<LockPatternView.Cell> mFirstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_create_gesture);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		gesturepwd_create_text = (TextView) findViewById(R.id.gesturepwd_create_text);
		gesturepwd_create_reset = (TextView) findViewById(R.id.gesturepwd_create_reset);
	}

	@Override
	protected void init() {
		mLockPatternView.setTactileFeedbackEnabled(true);
		showHint("请绘制手势密码", false);
		gesturepwd_create_reset.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setListener() {
		mLockPatternView.setOnPatternListener(mPatternListener);
		gesturepwd_create_reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gesturepwd_create_reset) {
			// 重新绘制
			mFirstPattern = null;
			// Cancels a pending delayed clear so it cannot wipe the fresh start.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			mLockPatternView.clearPattern();
			showHint("请绘制手势密码", false);
			gesturepwd_create_reset.setVisibility(View.INVISIBLE);
		}
	}

	private void showHint(String text, boolean error) {
		gesturepwd_create_text.setText(text);
		gesturepwd_create_text.setTextColor(error ? Color.RED : Color.WHITE);
	}

	// 清除手势图案
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Starting a new stroke cancels any queued clear, so a delayed clear from an earlier
			// attempt does not erase the pattern being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null) {
				return;
			}
			// Three cells, for example, fail here and are cleared after 1000 ms; mFirstPattern is
			// untouched, so a short second attempt does not discard the first.
			if (pattern.size() < MIN_CELLS) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				showHint("至少连接" + MIN_CELLS + "个点，请重新绘制", true);
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
				return;
			}
			if (mFirstPattern == null) {
				// 第一次绘制，记下图案
				mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				showHint("请再次绘制手势密码", false);
				gesturepwd_create_reset.setVisibility(View.VISIBLE);
				// An accepted first pattern clears after only 500 ms, ready for the repeat.
				mLockPatternView.postDelayed(mClearPatternRunnable, 500);
			} else if (mFirstPattern.equals(pattern)) {
				// 两次一致，保存并进入主界面
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
				showHint("手势密码设置成功", false);
				UIManager.switcher(CreateGesturePasswordActivity.this, MainActivity2.class);
				finish();
			} else {
				// On a mismatch the first pattern is kept, so only the second drawing has to be
				// redone; the reset link starts over completely.
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				showHint("与上次绘制不一致，请重新绘制", true);
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
			}
		}
	};
}
