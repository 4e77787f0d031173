package com.quanotix.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanotix.activity.LoginActivity;
import com.quanotix.bjwje.R;
import com.quanotix.view.CusAlert;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 界面跳转与各种对话框。对话框大多在代码里生成；getDownDialog 用调用者的布局，
 * getCommWarnDialog 在布局里有 warn_* 控件时用布局。
 */
public class UIManager {

	/**
	 * A weak reference keeps this static field from holding a dismissed dialog and its activity.
	 */
	private static WeakReference<Dialog> loginDialog;

	public static void switcher(Context context, Class<?> cls) {
		switcher(context, cls, null);
	}

	/** 打开界面，map 里的值按原类型放进 Intent（String、数字、布尔、可序列化对象…） */
	public static void switcher(Context context, Class<?> cls, Map<String, ?> extras) {
		Intent it = intent(context, cls, extras);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/** 打开界面并等待结果 */
	public static void switcherFor(Activity act, Class<?> cls, int requestCode, Map<String, ?> extras) {
		act.startActivityForResult(intent(act, cls, extras), requestCode);
	}

	private static Intent intent(Context context, Class<?> cls, Map<String, ?> extras) {
		Intent it = new Intent(context, cls);
		if (extras != null) {
			for (Map.Entry<String, ?> e : extras.entrySet()) {
				putExtra(it, e.getKey(), e.getValue());
			}
		}
		return it;
	}

	private static void putExtra(Intent it, String key, Object v) {
		// Order matters. null and String are taken first. Parcelable is checked before
		// Serializable. CharSequence is excluded there so that Spanned and similar types go as
		// text.
		if (v == null || v instanceof String)
			it.putExtra(key, (String) v);
		else if (v instanceof Integer)
			it.putExtra(key, ((Integer) v).intValue());
		else if (v instanceof Long)
			it.putExtra(key, ((Long) v).longValue());
		else if (v instanceof Double)
			it.putExtra(key, ((Double) v).doubleValue());
		else if (v instanceof Float)
			it.putExtra(key, ((Float) v).floatValue());
		else if (v instanceof Boolean)
			it.putExtra(key, ((Boolean) v).booleanValue());
		else if (v instanceof Parcelable)
			it.putExtra(key, (Parcelable) v);
		else if (v instanceof Serializable && !(v instanceof CharSequence))
			it.putExtra(key, (Serializable) v);
		else
			it.putExtra(key, v.toString()); // JSONObject、Spanned 等按文本传
	}

	/** 提示需要登录的对话框（已显示），“登录”打开登录界面 */
	public static Dialog getLoginDialog(final Context context, int msgRes) {
		// A login dialog already showing for the same context is returned, so repeated errors do
		// not stack dialogs. A Dialog's context wraps the context it was built with, hence
		// getBaseContext.
		Dialog old = loginDialog == null ? null : loginDialog.get();
		if (old != null && old.isShowing() && ((ContextWrapper) old.getContext()).getBaseContext() == context)
			return old;
		Dialog dialog = new CusAlert.Builder(context).setTitle(R.string.mgr_dialog_tip)
				.setMessage(msgRes)
				.setPositiveButton(R.string.mgr_dialog_login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switcher(context, LoginActivity.class);
					}
				}).setNegativeButton(R.string.mgr_dialog_cancel, null).show();
		loginDialog = new WeakReference<Dialog>(dialog);
		return dialog;
	}

	/**
	 * 底部弹出的操作菜单（未显示）。带 id 的按钮点击交给 context 的 onClick（如果它实现了
	 * View.OnClickListener），id 名含 cancel/cancle 的按钮关闭菜单。
	 */
	public static Dialog getActionSheet(Context context, View view) {
		Dialog dialog = bottomDialog(context, view);
		// Only a context that implements OnClickListener receives clicks; otherwise non-cancel
		// buttons get no listener.
		wireSheet(view, dialog, context instanceof View.OnClickListener
				? (View.OnClickListener) context : null);
		return dialog;
	}

	private static void wireSheet(View v, final Dialog dialog, View.OnClickListener target) {
		// Only views with an id that show text or images, or are clickable, are wired. The
		// recursion below reaches nested views.
		if (v.getId() != View.NO_ID
				&& (v instanceof TextView || v instanceof ImageView || v.isClickable())) {
			String name = "";
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				// 代码里生成的 id 没有名字
			}
			// Both spellings are matched, and any id name containing either one closes the sheet.
			if (name.contains("cancel") || name.contains("cancle")) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else if (target != null) {
				v.setOnClickListener(target);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				wireSheet(g.getChildAt(i), dialog, target);
		}
	}

	/** 底部弹出、使用调用者布局的对话框（未显示），可用 findViewById 取其中控件 */
	public static Dialog getDownDialog(Context context, int layout) {
		Dialog dialog = bottomDialog(context, View.inflate(context, layout, null));
		// ADJUST_RESIZE keeps input fields in the caller's layout above the soft keyboard.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialog;
	}

	private static Dialog bottomDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window w = dialog.getWindow();
		// The transparent window lets the layout's own background show. The sheet sits at the
		// bottom at full width.
		w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public static Dialog getLoadingDialog(Context context) {
		return getLoadingDialog(context, context.getString(R.string.mgr_dialog_loading));
	}

	public static Dialog getLoadingDialog(Context context, int msgRes) {
		return getLoadingDialog(context, context.getString(msgRes));
	}

	/** 转圈加文字的加载框（未显示） */
	public static Dialog getLoadingDialog(Context context, String msg) {
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setBackgroundColor(Color.WHITE);
		// For example, density 2.0 gives 40px padding and 20px between the spinner and the text.
		int pad = (int) (20 * dp);
		ll.setPadding(pad, pad, pad, pad);
		ll.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setPadding(pad / 2, 0, 0, 0);
		ll.addView(tv);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ll);
		// Touching outside does not close the loading box.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 未开通托管账户等需要确认的提示（未显示）；点击按钮先关闭再回调 */
	public static Dialog getAccutnfoDialog(Context context, String msg,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		CusAlert dialog = new CusAlert.Builder(context).setTitle(R.string.mgr_dialog_tip)
				.setMessage(msg).setPositiveButton(R.string.mgr_dialog_ok, null)
				.setNegativeButton(R.string.mgr_dialog_cancel, null).create();
		// Buttons are created without listeners and rebound here, so the dialog is dismissed
		// before the callback runs. bind skips a missing button.
		bind(dialog, dialog.getButton(DialogInterface.BUTTON_POSITIVE), 0, okListener);
		bind(dialog, dialog.getButton(DialogInterface.BUTTON_NEGATIVE), 0, cancelListener);
		// Back cannot close it, so the user has to choose a button.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 标题、内容、两个按钮的提示框（未显示）。layout 里有 warn_sure_bt、warn_cancle_bt
	 * （以及 warn_title、warn_content）时用它，否则用代码生成的对话框。点击按钮先关闭再回调。
	 */
	public static Dialog getCommWarnDialog(Context context, int layout, int titleRes,
			CharSequence content, int okRes, int cancelRes,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		Dialog dialog = layoutDialog(context, layout, context.getText(titleRes), content,
				context.getText(okRes), context.getText(cancelRes), okListener, cancelListener);
		if (dialog != null)
			return dialog;
		CusAlert alert = new CusAlert.Builder(context).setTitle(titleRes).setMessage(content)
				.setPositiveButton(okRes, null).setNegativeButton(cancelRes, null).create();
		bind(alert, alert.getButton(DialogInterface.BUTTON_POSITIVE), 0, okListener);
		bind(alert, alert.getButton(DialogInterface.BUTTON_NEGATIVE), 0, cancelListener);
		return alert;
	}

	/**
	 * 只有内容的确认框（未显示）：两个按钮的 id 为 R.id.warn_sure_bt 和 R.id.warn_cancle_bt，
	 * 都交给同一个 listener 按 id 区分。
	 */
	public static Dialog getCommWarnDialog(Context context, int layout, int msgRes,
			View.OnClickListener listener) {
		// The title and button texts stay as written in the layout.
		Dialog dialog = layoutDialog(context, layout, null, context.getText(msgRes), null, null,
				listener, listener);
		if (dialog != null)
			return dialog;
		CusAlert alert = new CusAlert.Builder(context).setTitle(R.string.mgr_dialog_tip)
				.setMessage(msgRes).setPositiveButton(R.string.mgr_dialog_ok, null)
				.setNegativeButton(R.string.mgr_dialog_cancel, null).create();
		// The code-built buttons get the warn_* ids, so the shared listener tells them apart just
		// as with the layout version.
		bind(alert, alert.getButton(DialogInterface.BUTTON_POSITIVE), R.id.warn_sure_bt, listener);
		bind(alert, alert.getButton(DialogInterface.BUTTON_NEGATIVE), R.id.warn_cancle_bt, listener);
		return alert;
	}

	/** 用调用者的布局做对话框；布局里没有两个按钮时返回 null。文字为 null 的保留布局原样 */
	private static Dialog layoutDialog(Context context, int layout, CharSequence title,
			CharSequence content, CharSequence ok, CharSequence cancel,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		View view = View.inflate(context, layout, null);
		View okView = view.findViewById(R.id.warn_sure_bt);
		View cancelView = view.findViewById(R.id.warn_cancle_bt);
		// Both buttons are required; with null the caller falls back to CusAlert.
		if (okView == null || cancelView == null)
			return null;
		// Missing title or content views are skipped, because setText ignores anything that is not
		// a TextView.
		setText(view.findViewById(id(context, "warn_title")), title);
		setText(view.findViewById(id(context, "warn_content")), content);
		setText(okView, ok);
		setText(cancelView, cancel);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// A white background replaces the default window frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		bind(dialog, okView, 0, okListener);
		bind(dialog, cancelView, 0, cancelListener);
		return dialog;
	}

	private static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	private static void setText(View v, CharSequence text) {
		if (text != null && v instanceof TextView)
			((TextView) v).setText(text);
	}

	/** 只有“确定”的提示框（未显示），listener 可为 null */
	public static Dialog getCommonDialog(Context context, String msg, View.OnClickListener listener) {
		CusAlert dialog = new CusAlert.Builder(context).setTitle(R.string.mgr_dialog_tip)
				.setMessage(msg).setPositiveButton(R.string.mgr_dialog_ok, null).create();
		bind(dialog, dialog.getButton(DialogInterface.BUTTON_POSITIVE), 0, listener);
		return dialog;
	}

	private static void bind(final Dialog dialog, View bn, int id, final View.OnClickListener l) {
		if (bn == null)
			return;
		if (id != 0)
			bn.setId(id);
		bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback, so the callback can open another dialog.
				dialog.dismiss();
				if (l != null)
					l.onClick(v);
			}
		});
	}

	/** 操作成功的提示 */
	public static void showSuccess(Context context, String msg) {
		ToastManager.showShort(context, msg);
	}

	public static int getScreenWidth(Context context) {
		return DeviceManager.getScreenWidth(context);
	}
}
