/*
 * A dialog without a title bar, built in code through a Builder that takes the same calls as
 * AlertDialog.Builder. The Builder holds texts and listeners until create. create lays out the
 * optional title and message, then a row with the negative button before the positive one, each
 * only if its text was set. The buttons are stored on the dialog so getButton can return them
 * afterwards.
 */
package com.quanotix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义样式的提示对话框：标题、内容、确定/取消按钮，用法同 AlertDialog.Builder。
 */
public class CusAlert extends Dialog {

	private Button positive, negative;

	public CusAlert(Context context) {
		super(context);
		// Must run before setContentView, which create calls later. requestWindowFeature fails
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE 对应的按钮，没有时为 null */
	public Button getButton(int which) {
		// Null until create has run, and null for a button whose text was never set. Other button
		// codes, such as BUTTON_NEUTRAL, give null.
		return which == DialogInterface.BUTTON_POSITIVE ? positive
				: which == DialogInterface.BUTTON_NEGATIVE ? negative : null;
	}

	public static class Builder {
		private Context context;
		private CharSequence title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			// The resource id is resolved with the builder's context right away.
			return setTitle(context.getText(resId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getText(resId));
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) {
			positiveText = text;
			positiveListener = l;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener l) {
			return setPositiveButton(context.getText(resId), l);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
			negativeText = text;
			negativeListener = l;
			return this;
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener l) {
			return setNegativeButton(context.getText(resId), l);
		}

		public CusAlert create() {
			final CusAlert dialog = new CusAlert(context);
			// Sizes are given in dp and scaled by density: 16dp of padding is 48px at density 3.
			float dp = context.getResources().getDisplayMetrics().density;
			int pad = (int) (16 * dp);

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setMinimumWidth((int) (280 * dp));

			if (title != null) {
				TextView tv = new TextView(context);
				tv.setText(title);
				tv.setTextSize(18);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(pad, pad, pad, pad / 2);
				root.addView(tv);
			}
			if (message != null) {
				TextView tv = new TextView(context);
				tv.setText(message);
				tv.setTextSize(15);
				tv.setTextColor(Color.parseColor("#666666"));
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(pad, pad / 2, pad, pad);
				root.addView(tv);
			}

			// Each button gets width 0 and weight 1 in this row, so one or two buttons share the
			// width equally.
			LinearLayout bar = new LinearLayout(context);
			bar.setOrientation(LinearLayout.HORIZONTAL);
			root.addView(bar, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The negative button is added first, so it sits left of the positive one.
			if (negativeText != null)
				dialog.negative = addButton(bar, dialog, negativeText, negativeListener,
						DialogInterface.BUTTON_NEGATIVE);
			if (positiveText != null)
				dialog.positive = addButton(bar, dialog, positiveText, positiveListener,
						DialogInterface.BUTTON_POSITIVE);

			dialog.setContentView(root);
			// A transparent window background means only the white root shows, not the default
			// dialog window background.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return dialog;
		}

		public CusAlert show() {
			CusAlert dialog = create();
			dialog.show();
			return dialog;
		}

		private Button addButton(LinearLayout bar, final CusAlert dialog, CharSequence text,
				final DialogInterface.OnClickListener l, final int which) {
			Button bn = new Button(context);
			bn.setText(text);
			// Positive text is red, and the negative button's text is gray.
			bn.setTextColor(which == DialogInterface.BUTTON_POSITIVE
					? Color.parseColor("#e34f4f") : Color.parseColor("#666666"));
			bn.setBackgroundColor(Color.WHITE);
			bn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 同 AlertDialog：先回调再关闭
					if (l != null)
						l.onClick(dialog, which);
					// Dismisses after every click, even when there is no listener, so a button
					// with a null listener simply closes the dialog.
					dialog.dismiss();
				}
			});
			bar.addView(bn, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			return bn;
		}
	}
}
