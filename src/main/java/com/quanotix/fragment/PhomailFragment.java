/*
 * Shows the user's masked phone number or email, chosen by the "TYPE" argument, with one button
 * whose action depends on that type. For an email that is not activated, the button sends an
 * activation email. Otherwise it replaces the sliding view with Findtpd2Fragment for the matching
 * security type and adds that change to the back stack.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.manager.StringManager;

public class PhomailFragment extends BaseFragment2 implements View.OnClickListener
{
	public static final String PHONE = "phone";
	public static final String EMAIL = "email";
	private String type;
	private boolean activated;
	
	/**
	 * Sets only TYPE, but onCreateView also reads PhoMail and, for email, status.
	 */
	public static PhomailFragment getNewInstance(String type){
		PhomailFragment pf = new PhomailFragment();
		Bundle bun = new Bundle();
		bun.putString("TYPE", type);
		pf.setArguments(bun);
		return pf;
	}
	
    /**
     * The bundle should carry TYPE, PhoMail and, for email, status; a null bundle throws
     * IllegalArgumentException.
     */
    public static PhomailFragment getNewInstance(Bundle bun){
    	PhomailFragment pf = new PhomailFragment();
    	if(bun!=null)
    		pf.setArguments(bun);
    	else
    		throw new IllegalArgumentException("Bundle 参数不能为空");
    	return pf;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_phomail_dis, container, false);
		type = getArguments().getString("TYPE");
		TextView phmtext = (TextView) v.findViewById(R.id.email_phone);
		TextView phm = (TextView) v.findViewById(R.id.email_phone2);
		TextView state = (TextView) v.findViewById(R.id.state);
		Bundle bun = getArguments();
		Button bn = (Button) v.findViewById(R.id.modify);
		// Any type other than "phone" is handled as email, and a missing TYPE makes this call
		// throw.
		if(type.equals(PHONE)){
			phmtext.setText(R.string.aqsj);
			phm.setText(StringManager.getPhoStar(bun.getString("PhoMail")));
		}else{
			phmtext.setText(R.string.aqyx);
			phm.setText(StringManager.getEmailStar(bun.getString("PhoMail")));
			// activated stays false for the phone type, and onClick copes with that by checking
			// the type first.
			activated = bun.getBoolean("status");
			state.setText(activated?"已激活":"未激活");
			if (!activated) {
				bn.setText("激 活");
			}
		}
		bn.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v)
	{
		if (EMAIL.equals(type) && !activated) {
			ComAsk.getSendActEmail(parent);
		}else {
			// Phone maps to securityPhone, and every other type maps to securityEmail.
			String securityType = PHONE.equals(type) ? Findtpd2Fragment.securityPhone : Findtpd2Fragment.securityEmail;
			parent.getSupportFragmentManager().beginTransaction().replace(R.id.sliding_view, Findtpd2Fragment.getNewInstance(securityType)).addToBackStack(null)
					.commit();
		}
	}
}
