/*
 * Shows a list of entries passed in the intent extra "list" as a JSON array string, and opens
 * CertificatePreviewActivity for a chosen entry with that entry's map as its parameters.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanotix.adapter.AuditSubjectAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AuditSubjectsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private List<Map<String, Object>> auditData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, since BaseActivity.onCreate calls init, which needs the list
		// view from this layout.
		setContentView(R.layout.activity_audit_subjects);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.invest_audit_subject_title,
				true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		ListView auditList = (ListView) findViewById(R.id.inves_audit_subject_list);
		JSONArray jarr = null;
		try {
			jarr = new JSONArray(getIntent().getExtras().getString("list").toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// An empty array only shows the empty view; no adapter or click listener is set, so
		// auditData stays null.
		if (jarr.length() == 0) {
			auditList.setEmptyView(findViewById(R.id.inves_audit_subject_empty_view));
		} else {
			auditData = JSONManager.getlistForJson(jarr);
			AuditSubjectAdapter auditAdapter = new AuditSubjectAdapter(this,
					auditData);
			auditList.setAdapter(auditAdapter);
			auditList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		Map<String, Object> mData = auditData.get(postion);
		// An entry with an "isVisible" key opens the preview only when that flag is true; an entry
		// without the key always opens it.
		if (mData != null && mData.containsKey("isVisible")) 
		{
			if((Boolean) mData.get("isVisible"))
			{	//审核成功，跳转至证件预览
				UIManager.switcher(this, CertificatePreviewActivity.class, mData);
			}
		} else {
			UIManager.switcher(this, CertificatePreviewActivity.class, mData);
		}
	}
}
