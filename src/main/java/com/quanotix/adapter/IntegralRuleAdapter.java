/*
 * Shows credit-integral rules as rows that pair titles and notes from string-array resources with
 * values taken from an IntegralRule. add replaces the values with six formatted strings, and
 * getCount returns how many are held, so no rows show until add is called. Each row indexes the
 * title and note arrays by its position, so each array needs at least as many entries as data
 * holds.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.activity.ReviewRuleActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.IntegralRule;

import java.util.ArrayList;
import java.util.List;

public class IntegralRuleAdapter extends BaseAdapter {
 /**
  * Index 0 holds the audit item count; the next five hold point values and a credit limit with
  * their unit suffixes.
  */
 private List<String> data;
 private LayoutInflater layout;
 private String[] title;
 private String[] note;
 private Context context;
 
 
 

 public IntegralRuleAdapter(Context ct) {
	context=ct;
	 title = ct.getResources().getStringArray(R.array.credit_integral);
	 note = ct.getResources().getStringArray(R.array.credit_integral_note);
	 layout=LayoutInflater.from(ct);
	 data = new ArrayList<String>();
	
}
 
 
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if(v==null){
			v=layout.inflate(R.layout.integral_rule, null);
			vh=new ViewHolder();
			vh.title=(TextView) v.findViewById(R.id.textView1);
			vh.note=(TextView) v.findViewById(R.id.two);
			vh.core=(TextView) v.findViewById(R.id.three);
			v.setTag(vh);
		}else
			vh=(ViewHolder)v.getTag();
		
		vh.title.setText(title[position]);
		
		// Row 0 puts the count into its note's format placeholder, so a count of 3 fills that
		// slot, and turns the value column into a blue link that opens ReviewRuleActivity.
		if(position==0){
			vh.note.setText(String.format(note[0], data.get(0)));
			vh.core.setTextColor(Color.BLUE);
			vh.core.setText(R.string.ckjfmx);
			vh.core.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(context, ReviewRuleActivity.class);
					context.startActivity(it);
				}
			});
		}else{
			// Other rows show their note unchanged and the value with its unit, for example "20分".
			vh.note.setText(note[position]);
			vh.core.setText(data.get(position));
		}
		
		
		return v;
	}
	
	
	/**
	 * Clears first, so calling add again replaces the rows rather than extending them;
	 * notifyDataSetChanged is not called here.
	 */
	public void add(IntegralRule rule){
		data.clear();
		data.add(rule.getAuditItemCount()+"");
		data.add(rule.getNormalPayPoints()+"分");
		data.add(rule.getFullBidPoints()+"分");
		data.add(rule.getInvestpoints()+"分");
		data.add(rule.getOverDuePoints()+"分");
		data.add(rule.getCreditLimit()+"元");
	}
	
	private class ViewHolder{
		TextView title;
		TextView note;
		TextView core;
	}

}
