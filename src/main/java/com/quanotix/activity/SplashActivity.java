/*
 * Routes app start: on first run it opens the guide at once; otherwise it waits three seconds
 * through handler and picks the next screen from the login state. A logged-in user goes to the
 * gesture unlock screen. Otherwise, the user saved under "user_info" is restored and sent to
 * gesture unlock when a saved pattern exists, or a blank User is set and the main screen opens.
 * Every branch finishes the splash.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.entity.User;
import com.quanotix.manager.UIManager;

/**
 * 闪屏
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity {

	// 第一次登陆
	private static final int FIRSTLOGIN = 0;
	// 非第一次登陆
	private static final int UNFIRSTLOGIN = 1;
	// 3000 毫秒后发送Message
	private static final int DELAYMILLIS = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);
		BaseApplication app = (BaseApplication) getApplication();
		SharedPreferences preferences = getSharedPreferences("first_pref",
				MODE_PRIVATE);

		// The flag defaults to true, so without a stored "isFirst" value the guide always opens;
		// nothing here writes the flag back.
		isFirst = preferences.getBoolean("isFirst", true);
		if (isFirst) {
			goGuide();
		} else {
			if (!app.getUser_2().isLogged()) {
				handler.sendEmptyMessageDelayed(FIRSTLOGIN, DELAYMILLIS);
			} else {
				handler.sendEmptyMessageDelayed(UNFIRSTLOGIN, DELAYMILLIS);
			}
		}
	}

	boolean isFirst = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("SplashActivity", msg.what + "");
			BaseApplication app = (BaseApplication) getApplication();
			switch (msg.what) {
			case FIRSTLOGIN: {
				SharedPreferences preferences = getSharedPreferences(
						"user_info", MODE_PRIVATE);
				String userStr = preferences.getString("user_info", null);
				// Either a missing saved user or a missing saved lock pattern leads to a fresh
				// empty User, so the gesture screen opens here only when both exist.
				if (userStr == null
						|| !app.getLockPatternUtils().savedPatternExists()) {
					User user = new User();
					app.setUser(user);
					UIManager.switcher(SplashActivity.this, MainActivity2.class);
				} else {
					User user = JSON.parseObject(userStr, User.class);// 从本地保存的数据恢复用户
					app.setUser(user);
					UIManager.switcher(SplashActivity.this,
							UnlockGesturePasswordActivity.class);
				}
			}
				break;
			case UNFIRSTLOGIN:
				// Login state is checked again on delivery, three seconds after onCreate chose
				// this message.
				if (app.getUser_2().isLogged()) {
					UIManager.switcher(SplashActivity.this,
							UnlockGesturePasswordActivity.class);
				} else {
					UIManager.switcher(SplashActivity.this, MainActivity2.class);
				}
				break;
			default:
				break;
			}
			// Runs after any message, including an unknown one, so the splash does not stay in the
			// back stack.
			finish();
		}
	};

	// 跳转进入引导页面
	private void goGuide() {
		// 进入引导页面
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();

	}

}
