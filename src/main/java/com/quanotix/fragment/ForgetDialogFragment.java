/*
 * Shows a title-less dialog built from the dialog_forget layout; its OK button closes it.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotix.bjwje.R;

/**
 * 忘记安全问题答案时的提示对话框
 */
public class ForgetDialogFragment extends DialogFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set here, before the dialog is created, for STYLE_NO_TITLE to take
		// effect. A theme of 0 keeps the default theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_forget, container, false);
		v.findViewById(R.id.forget_ok_bt).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_ok_bt) {
			dismiss();
		}
	}
}
