/*
 * Date picker dialog with an extra neutral button that reports a clear request through OnCleared
 * and then closes, without calling the date-set callback.
 */
package com.quanotix.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quanotix.bjwje.R;

/**
 * 日期选择对话框，多一个"清除"按钮用来清空已选的日期
 */
public class ClearDateDialog extends DatePickerDialog {

	/** 点击清除按钮的回调 */
	public interface OnCleared {
		void onclear();
	}

	private OnCleared onCleared;

	public ClearDateDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		setButton(BUTTON_NEUTRAL, context.getString(R.string.date_dialog_clear),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is optional; with none set, the button only dismisses the
						// dialog.
						if (onCleared != null) {
							onCleared.onclear();
						}
						dialog.dismiss();
					}
				});
	}

	public void setOnCleared(OnCleared onCleared) {
		this.onCleared = onCleared;
	}
}
