/*
 * Loads a paged list of review subjects from the server and shows them in an expandable list.
 * onCreate builds the adapter and request queue, then requestData fetches page 1. Each successful
 * response appends its items to the adapter, advances page and requests again while fewer items
 * are loaded than the server's total. Before display, each item's credit limit is set to its
 * credit score times a creditLimit value given once per response.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ReviewSubjectIns;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewRuleActivity extends Activity {

	private ActionSlideExpandableListView ace;
	private RequestQueue requen;
	private Myadapter adp;
	/**
	 * One-based page number sent as currPage; it moves forward only after a successful, non-empty
	 * response.
	 */
	private int page;
	/**
	 * Set from totalNum by the first successful response and never refreshed afterwards, so later
	 * responses cannot change the stop point.
	 */
	private int totalN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_rule);
		TitleManager.showTitle(this,null,R.string.shkmjfmx, true, 0, R.string.tv_back, 0);
		ace=(ActionSlideExpandableListView) findViewById(R.id.lv_complete);
		adp=new Myadapter(this);
		ace.setAdapter(adp,R.id.expand_key, R.id.expand_target);
		requen = Volley.newRequestQueue(this);
		page=1;
		// A negative value marks the total as unknown, so the first response stores it.
		totalN = -1;
		requestData();
	}

	private void requestData() {
		Map<String,String> mp=DataHandler.getNewParameters("142");
		mp.put("currPage", page+"");
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					// Only an error value of -1 counts as success; any other value shows the
					// server's msg as a toast and stops paging.
					if(response.getInt("error")==-1){

						if(totalN<0){
							totalN=response.getInt("totalNum");
						}
						// With a total of zero, nothing is parsed, page stays at 1 and the list
						// stays empty.
						if(totalN<1){
							return;
						}
						// Incremented before parsing, so the next requestData call asks for the
						// following page.
						++page;
						int creditLimit=response.getInt("creditLimit");
						List<ReviewSubjectIns> list=JSON.parseArray(response.getJSONObject("list").getJSONArray("page").toString(), ReviewSubjectIns.class);
						for (ReviewSubjectIns  ruin  :  list) {
							// For example, a credit score of 80 and a creditLimit of 100 store
							// 8000, shown as "8000元".
							ruin.setCreditLimit(ruin.getCredit_score()*creditLimit);
						}
						adp.addAll(list);
						// With 25 items in pages of 10, pages 1, 2 and 3 are requested; after the
						// third, the count equals 25 and the chain ends.
						adp.notifyDataSetChanged();
						// keep fetching pages until every item is loaded
						if(totalN>adp.getCount())
							requestData();
					}else {
						ToastManager.showShort(ReviewRuleActivity.this, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), resq, this);
	}
	/**
	 * Holds items in the order pages arrive; the list only grows.
	 */
	private class  Myadapter extends BaseAdapter{
		private List<ReviewSubjectIns> data;
		private LayoutInflater layout;
		private Context ct;
		public Myadapter(Context context){
			ct=context;
			layout=LayoutInflater.from(context);
			data=new ArrayList<ReviewSubjectIns>();
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ReviewSubjectIns getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are inflated once and their child views cached in the tag, so recycled rows
			// skip the lookups.
			if(convertView==null){
				convertView=layout.inflate(R.layout.item_shkmjf, null);
				vh=new ViewHolder();
				vh.arrow=(ImageView) convertView.findViewById(R.id.arrow);
				vh.toptext=(TextView) convertView.findViewById(R.id.top_text);
				vh.topmage=(TextView) convertView.findViewById(R.id.top_image);
				vh.one=(TextView) convertView.findViewById(R.id.one);
				vh.two=(TextView) convertView.findViewById(R.id.two);
				vh.three=(TextView) convertView.findViewById(R.id.three);
				vh.four=(TextView) convertView.findViewById(R.id.four);
				vh.five=(TextView) convertView.findViewById(R.id.five);
				vh.desc=(TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			ReviewSubjectIns rank=getItem(position);
			vh.toptext.setText(rank.getName());
			vh.topmage.setText(rank.getType());
			// Each number gets its unit suffix: months, days, points, then yuan for both fee and
			// limit.
			vh.one.setText(rank.getPeriod()+"个月");
			vh.two.setText(rank.getAudit_cycle()+"天");
			vh.three.setText(rank.getCredit_score()+"分");
			vh.four.setText(rank.getAudit_fee()+"元");
			vh.five.setText(rank.getCreditLimit()+"元");
			vh.desc.setText(rank.getDescription());
			
			return convertView;
		}
		
		/**
		 * Does not notify the list itself, so the caller must call notifyDataSetChanged
		 * afterwards, as onResponse does.
		 */
		public void addAll(List<ReviewSubjectIns> items) {
			data.addAll(items);
		}
		private class ViewHolder {
			public TextView desc;
			public TextView five;
			public TextView four;
			public TextView three;
			public TextView two;
			public TextView one;
			public TextView topmage;
			public TextView toptext;
			public ImageView arrow;
		}
	}
}
