/*
 * Shows the signed-in user's credit rating, score and limit, fetched once when the screen opens.
 * onCreate sends request "112" with the user id through DataHandler.sendTrueRequest, passing
 * handler. handleMessage receives the reply as a JSONObject, maps it to CreditRating and fills the
 * views. The apply button opens ApplyLoanActivity, and the title's right-hand button opens
 * IntegralActivity.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditRating;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreditRatingActivity extends Activity implements View.OnClickListener {
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_rating);
		TitleManager.showTitle(this, null, R.string.xydj,
				true, 0, R.string.tv_back, R.string.jfmx);
		requen = Volley.newRequestQueue(this);
		Resources res = getResources();
		Map<String, Drawable> ratingMap = new HashMap<String, Drawable>();
		ratingMap.put("a", res.getDrawable(R.drawable.invest_style_a));
		ratingMap.put("aa", res.getDrawable(R.drawable.invest_style_aa));
		ratingMap.put("aaa", res.getDrawable(R.drawable.invest_style_aaa));
		ratingMap.put("b", res.getDrawable(R.drawable.invest_style_b));
		ratingMap.put("bb", res.getDrawable(R.drawable.invest_style_bb));
		ratingMap.put("bbb", res.getDrawable(R.drawable.invest_style_bbb));
		ratingMap.put("c", res.getDrawable(R.drawable.invest_style_c));
		ratingMap.put("hr", res.getDrawable(R.drawable.invest_style_hr));
		// The right-hand title button is wired now; the apply button waits for data.
		findViewById(R.id.top_right_ll).setOnClickListener(this);
		Map<String, String> mp = DataHandler.getNewParameters("112");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendTrueRequest(requen, mp, this, handler, false);
	}
	/**
	 * The Handler is created while the activity is constructed, so it is bound to the main looper
	 * and handleMessage can update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView member = (TextView) findViewById(R.id.member);
			ImageView rating = (ImageView) findViewById(R.id.credit_rating);
			TextView integral = (TextView) findViewById(R.id.xyjf);
			TextView limit = (TextView) findViewById(R.id.dqxyed);
			// The whole reply is parsed by fastjson into CreditRating. Any other object type in
			// msg.obj would throw a ClassCastException here.
			JSONObject response = (JSONObject) msg.obj;
			CreditRating cr = JSON.parseObject(response.toString(),
					CreditRating.class);
			member.setText(getString(R.string.zjdhy) + ComAsk.getUser(CreditRatingActivity.this).getUsername());
			// Score and limit are inserted into format strings and rendered as HTML, so markup in
			// the resources takes effect.
			integral.setText(Html.fromHtml(String.format(getString(R.string.xyjf), cr.getCreditScore())));
			limit.setText(Html.fromHtml(String.format(getString(R.string.dqxyed), cr.getCreditLimit())));
			// Utils.getImageUrl turns the rating value into an image URL, which ImageManager loads
			// into the ImageView.
			ImageManager.getInstance().displayImage(Utils.getImageUrl(cr.getCreditRating()), rating, ImageManager.getNewsHeadOptions());
			TextView lines = (TextView) findViewById(R.id.line_credit);
			lines.setText(String.format(getString(R.string.credit_notes), cr.getLastCreditLine(), cr.getOverCreditLine()));
			View apply = findViewById(R.id.bn_apply);
			apply.setOnClickListener(CreditRatingActivity.this);
			// Clicks on the apply button are wired and enabled only here, after a reply has
			// arrived.
			apply.setEnabled(true);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_apply:
			UIManager.switcher(this, ApplyLoanActivity.class);
			break;
		case R.id.top_right_ll:
			UIManager.switcher(this, IntegralActivity.class);
			break;
		default:
			break;
		}
	}

}
