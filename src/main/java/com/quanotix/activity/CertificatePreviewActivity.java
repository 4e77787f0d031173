/*
 * Shows one certificate image full screen, titled from the "AuditSubjectName" extra and loaded
 * from DataHandler.DOMAIN plus the "imgpath" extra.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.TitleManager;

/**
 * 证件预览
 * 
 */
public class CertificatePreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_certificate_preview);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void init() {
		super.init();
		// Both extras are read without checks, so the starting intent must carry an extras bundle.
		String title = getIntent().getExtras().getString("AuditSubjectName");
		TitleManager.showTitle(this, null, 
				title, true, 0, R.string.tv_back, R.string.news_detail_share);
		String imgpath = getIntent().getExtras().getString("imgpath");
		ImageManager.getInstance().displayImage(DataHandler.DOMAIN+imgpath, (ImageView)findViewById(R.id.certificate_img), ImageManager.getNewsHeadOptions());
	}
}
