/*
 * Ends the flow: its OK button closes the host activity with a fade.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotix.bjwje.R;

public class Findtpd4Fragment extends Fragment{
	private FragmentActivity act;
	public static Findtpd4Fragment getNewInstance(Bundle bundle){
		return new Findtpd4Fragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (FragmentActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_tpd4, container, false);
		v.findViewById(R.id.find_tpw_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity drops every fragment stacked in sliding_view.
				act.finish();
				// Called right after finish so the fade replaces the default exit animation.
				act.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		return v;
	}
}
