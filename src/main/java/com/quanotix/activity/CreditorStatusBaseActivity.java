/*
 * Shared base for creditor status screens: it sets the title and sends taps on the
 * transfer-details and bill-details rows to their detail screens. Each tap builds a map with key
 * "sign", the launching intent's "sign" extra as the value, an opt code and a title, then passes
 * it to UIManager.switcher. Subclasses set a layout that must contain both rows before calling
 * onCreate.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;

import com.quanotix.bjwje.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

public class CreditorStatusBaseActivity extends BaseActivity implements
		View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,
				R.string.creditor_status_title,true,0,R.string.tv_back,0);
	}

	@Override
	protected void init()
	{
		super.init();
		findViewById(R.id.creditor_stutus_transfer_details).setOnClickListener(
				this);
		findViewById(R.id.creditor_status_bil_details).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("key", "sign");
		// The intent must carry extras; if "sign" is absent, concatenation turns it into the
		// string "null".
		p.put("value", getIntent().getExtras().get("sign") + "");
		switch (view.getId())
		{
		case R.id.creditor_stutus_transfer_details:
			// Transfer details use opt "49" and bill details use opt "50"; other view ids fall
			// through without switching.
			p.put("opt", "49");
			p.put("title",
					getString(R.string.creditor_status_assignee_details));
			UIManager.switcher(this, CreditorTransferDetailsActivity.class, p);
			break;
		case R.id.creditor_status_bil_details:
			p.put("opt", "50");
			p.put("title", getString(R.string.creditor_status_bil_details));
			UIManager.switcher(this, TransferBorrowerDetailsActivity.class, p);
			break;
		}
	}
}
