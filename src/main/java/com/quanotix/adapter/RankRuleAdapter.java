/*
 * Lists credit rating rules. Each row shows a rule name, an image, and four values: minimum credit
 * score, minimum audit items, whether overdue is allowed, and required items. Unlike the other
 * adapters, it creates its own empty list and is filled only through addAll. A caller must call
 * notifyDataSetChanged after adding rules so the list redraws. Row ids come from each rule's id.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.RatingRule;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.Utils;

import java.util.ArrayList;
import java.util.List;

public class RankRuleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layout;
	private List<RatingRule> data;

	public RankRuleAdapter(Context ct) {
		context = ct;
		// The adapter owns this list, so addAll is the only way rules get into it.
		this.data = new ArrayList<RatingRule>();
		layout = LayoutInflater.from(ct);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RatingRule getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			// The rows are inflated without a parent, so the root layout_* attributes of
			// credit_rank_rule are not applied.
			v = layout.inflate(R.layout.credit_rank_rule, null);
			vh = new ViewHolder();

			vh.arrow = (ImageView) v.findViewById(R.id.arrow);
			vh.toptext = (TextView) v.findViewById(R.id.top_text);
			vh.topmage = (ImageView) v.findViewById(R.id.top_image);

			vh.one = (TextView) v.findViewById(R.id.one);
			vh.two = (TextView) v.findViewById(R.id.two);
			vh.three = (TextView) v.findViewById(R.id.three);
			vh.four = (TextView) v.findViewById(R.id.four);

			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		RatingRule rank = getItem(position);
		vh.toptext.setText(rank.getName());
		vh.one.setText(rank.getMin_credit_score());
		// The audit item count gets "" appended to make text; the other three getter results go to
		// setText directly.
		vh.two.setText(rank.getMin_audit_items() + "");
		vh.three.setText(rank.getIs_allow_overdue());
		vh.four.setText(rank.getMust_items());

		// Each image file name passes through Utils.getImageUrl before loading.
		ImageManager
				.getInstance()
				.displayImage(
						Utils.getImageUrl(rank.getImage_filename()),
						vh.topmage,
						ImageManager
								.getViewsHeadOptions());
		return v;
	}

	/**
	 * This appends rather than replaces, so calling it twice with the same rules lists them twice.
	 */
	public void addAll(List<RatingRule> items) {
		data.addAll(items);
	}

	private class ViewHolder {
		ImageView arrow;
		ImageView topmage;
		TextView toptext;
		TextView one;
		TextView two;
		TextView three;
		TextView four;
	}

}
