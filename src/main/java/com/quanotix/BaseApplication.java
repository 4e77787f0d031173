/*
 * Process-wide state: a static instance set in onCreate, the current user, the list of open
 * activities and a lazily built lock-pattern helper. A lifecycle callback counts started
 * activities and raises lockScreen when the count falls to zero. isLockScreen later consumes that
 * flag to open the gesture unlock screen.
 */
package com.quanotix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanotix.activity.UnlockGesturePasswordActivity;
import com.quanotix.entity.User;
import com.quanotix.view.LockPatternUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用程序：当前用户、打开的界面、手势锁
 */
public class BaseApplication extends Application {

	/**
	 * getInstance returns null until onCreate has run.
	 */
	private static BaseApplication instance;

	/** 打开着的界面(BaseActivity 自己加入/移除) */
	public List<Activity> activitys = new CopyOnWriteArrayList<Activity>();

	private User user;
	private LockPatternUtils lockPatternUtils;
	/** 回到前台时是否要验证手势密码 */
	private boolean lockScreen = false;
	/** 处于前台的界面个数 */
	private int startedCount = 0;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 应用退到后台后，再回来需要手势解锁
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				startedCount++;
			}

			public void onActivityStopped(Activity activity) {
				startedCount--;
				// The count is clamped at zero in case a stop arrives without a matching start;
				// reaching zero means no activity is visible, so the next return to the foreground
				// should ask for the gesture.
				if (startedCount <= 0) {
					startedCount = 0;
					lockScreen = true;
				}
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** 当前用户，未登录时为一个空用户 */
	public User getUser_2() {
		// Lazily creates an empty User, so callers never get null.
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** 退出登录：清除内存和本地保存的用户 */
	public void clearUserInfo() {
		user = new User();
		// commit writes the cleared preferences synchronously before returning.
		getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
	}

	public LockPatternUtils getLockPatternUtils() {
		if (lockPatternUtils == null) {
			lockPatternUtils = new LockPatternUtils(this);
		}
		return lockPatternUtils;
	}

	public void setLockScreen(boolean lock) {
		lockScreen = lock;
	}

	/**
	 * 从后台回来时调用：已登录且设置过手势密码就打开手势解锁界面
	 * @return 是否打开了解锁界面
	 */
	public boolean isLockScreen() {
		if (!lockScreen) {
			return false;
		}
		// With no login or no saved pattern there is nothing to unlock, so the flag is dropped
		// rather than checked again on every return.
		if (!getUser_2().isLogged() || !getLockPatternUtils().savedPatternExists()) {
			lockScreen = false;
			return false;
		}
		Intent it = new Intent(this, UnlockGesturePasswordActivity.class);
		it.putExtra(UnlockGesturePasswordActivity.STARTMODE, 0);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an Application
		// context; lockScreen stays true after this until setLockScreen clears it.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		return true;
	}

	/** 关闭所有界面 */
	public void exit(int code) {
		// A CopyOnWriteArrayList iterates over a snapshot, so changes to the list made while an
		// activity finishes do not disturb the loop.
		for (Activity atv : activitys) {
			atv.finish();
		}
		activitys.clear();
	}
}
