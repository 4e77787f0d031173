/*
 * Shows a borrowing product's conditions, repayment steps and required materials, and routes the
 * publish-borrow button by the user's state. onCreate writes the fixed texts in initView, then
 * sends a product-detail request and passes handler along for the reply. The Handler parses the
 * reply with fastjson into BorrowProductDetails and reduces each material entry to its audit item
 * name. It then wires the description link, enables the title-bar button and calls fill to write
 * the amount range and material lists. The button stays disabled until that parsing succeeds, so
 * its click handler finds borrow set.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowProductDetails;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowInfoActivity extends BaseActivity implements OnClickListener{
	private LinearLayout ll;
	private BorrowProductDetails borrow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrow_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, getIntent().getStringExtra("title"), true,0,R.string.tv_back,R.string.publish_borrow);
		initView();
		Map<String, String> par = DataHandler.getNewParameters("19");
		// Appending "" turns a missing id extra into the string "null".
		par.put("productId", getIntent().getStringExtra("id") + "");
		BaseApplication ba = (BaseApplication) getApplication();
		par.put("id", ba.getUser_2().getId() + "");
		RequestQueue requen = Volley.newRequestQueue(this);
		// The handler is passed here so the reply can be parsed in handleMessage below.
		DataHandler.sendTrueRequest(requen, par, this, handler,false);
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				// The raw reply text is kept so the description screen receives it unchanged.
				String info=msg.obj.toString();
				L.d(info);
				borrow = JSON.parseObject(msg.obj.toString(),BorrowProductDetails.class);
				L.d(borrow.isLogin()+" hah login");
				// Each element is a JSON string that ListIterator.set replaces in place with its
				// auditItem name, so {"auditItem":{"name":"ID card"}} becomes "ID card"; an entry
				// without that shape throws JSONException and stops the rest of the setup.
				ListIterator<String> it = borrow.getOptReviewMaterial()
						.listIterator();
				while (it.hasNext()) {
					it.set(new JSONObject(it.next()).getJSONObject("auditItem")
							.getString("name"));
				}
				it = borrow
						.getReviewMaterial().listIterator();
				while (it.hasNext()) {
					it.set(new JSONObject(it.next()).getJSONObject("auditItem")
							.getString("name"));
				}
				TextView desc=(TextView) findViewById(R.id.cpms);
				desc.setEnabled(true);
				desc.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent(BorrowInfoActivity.this,ProductDescripActivity.class);
						it.putExtra("productId",  getIntent().getStringExtra(
								"id") + "");
						it.putExtra("info", info);
						startActivity(it);
					}
				});
				// Reached only after both lists parse, so a malformed reply leaves the button
				// disabled.
				ll.setEnabled(true);
				fill(borrow);
			} catch (JSONException e) {
			}
		};
	};
	void initView() {
		((TextView)findViewById(R.id.sqtj).findViewById(R.id.expandable_title)).setText(getString(R.string.tv_borrow_tiaojian));
		((TextView)findViewById(R.id.hklc).findViewById(R.id.expandable_title)).setText(getString(R.string.tv_borrow_liucheng));
		ExpandableTextView expTv2= (ExpandableTextView) findViewById(R.id.sqtj).findViewById(R.id.expand_text_view);
		ExpandableTextView expTv3= (ExpandableTextView) findViewById(R.id.hklc).findViewById(R.id.expand_text_view);
		// Placeholder until fill writes the real conditions.
		expTv2.setText("……");
		String[] strs=getResources().getStringArray(R.array.repay);
		StringBuilder sb=new StringBuilder();
		// Steps are joined with a tab after each one, including the last.
		for(String s:strs)
			sb.append(s+"\t");
		expTv3.setText(sb.toString());
		ll=(LinearLayout) findViewById(R.id.top_right_ll);
		ll.setEnabled(false);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
					BaseApplication application=(BaseApplication) getApplication();
					// Checks run in order: not logged in opens login; both flags set opens the
					// publish screen with productId and limitRange; otherwise email verification
					// takes priority over base info, and either of those closes this screen.
					if(borrow.isLogin()){
						if(borrow.isEmailVerified()&&borrow.isAddBaseInfo()){
							Intent it=new Intent(BorrowInfoActivity.this,PubBorrowActivity.class);
							it.putExtra("productId", getIntent().getStringExtra("id")+"");
							it.putExtra("limitRange", limitRange);
							startActivity(it);
						}else if(!borrow.isEmailVerified()){
							UIManager.switcher(BorrowInfoActivity.this,EnAbleUserActivity.class);
							finish();
						}else if(!borrow.isAddBaseInfo()){
							UIManager.switcher(BorrowInfoActivity.this,AccountInfoActivity.class);
							finish();
						}
					}else{
						UIManager.switcher(BorrowInfoActivity.this,LoginActivity.class);
					}
			}
		});
	}
	/**
	 * Set by fill and forwarded to PubBorrowActivity.
	 */
	private String limitRange;
	private void fill(BorrowProductDetails borrow){
		DecimalFormat df = new DecimalFormat("############.########### ");
		ExpandableTextView expTv2= (ExpandableTextView) findViewById(R.id.sqtj).findViewById(R.id.expand_text_view);
		expTv2.setText(borrow.getApplyconditons());
		TextView range=(TextView) findViewById(R.id.amount_range);
		TextView review=(TextView) findViewById(R.id.review_range);
		TextView opt=(TextView) findViewById(R.id.opt_range);
		limitRange=borrow.getLimitRange();
		// Appends to the label's existing text, so calling fill twice would repeat the range.
		range.setText(Html.fromHtml(range.getText()+"<font color=\"red\">￥"+borrow.getLimitRange()+"元</font>"));
		String ss="";
		int i=0;
		// Builds a numbered list such as "1.A  2.B  "; an empty list leaves the label text
		// unchanged.
		for(;i<borrow.getReviewMaterial().size();i++){
			ss+=(i+1)+"."+borrow.getReviewMaterial().get(i)+"  ";
		}
		review.setText(Html.fromHtml(review.getText()+ss));
		ss="";
		for(i=0;i<borrow.getOptReviewMaterial().size();i++){
			ss+=(i+1)+"."+borrow.getOptReviewMaterial().get(i)+"  ";
		}
		opt.setText(Html.fromHtml(opt.getText()+ss));
	}
	@Override
	public void onClick(View v) {
	}
}
