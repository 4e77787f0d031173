/*
 * Shows the current user's name with a password field whose visibility a checkbox toggles. The
 * Next button puts Findtpd4Fragment on the back stack, leaving the typed password unread.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;

public class Findtpd3Fragment extends BaseFragment2{
	private EditText password;
	
	/**
	 * The bundle is ignored and no arguments are set.
	 */
	public static Findtpd3Fragment getNewInstance(Bundle bundle){
		return new Findtpd3Fragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_tpd3, container, false);
		
		final TextView name = (TextView) v.findViewById(R.id.user_name);
		// parent comes from BaseFragment2; its getSupportFragmentManager call below needs a
		// FragmentActivity.
		BaseApplication ba = (BaseApplication) parent.getApplication();
		// Appending "" shows a null username as the text "null".
		name.setText(ba.getUser_2().getUsername()+"");
		
		v.findViewById(R.id.find_tpd_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.getSupportFragmentManager().beginTransaction()
						.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null))
								.addToBackStack(null).commit();
			}
		});
		
// 密码名文和暗文的切换
		password = (EditText) v.findViewById(R.id.pass_word);
		CheckBox cb = (CheckBox) v.findViewById(R.id.pw_input_lock);
		password = (EditText) v.findViewById(R.id.pass_word);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// Both branches keep TYPE_CLASS_TEXT and switch only the variation: checked
					// shows the text, unchecked masks it.
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD );
				}
			}
		});
		return v;
	}
}
