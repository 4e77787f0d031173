/*
 * Binds a list of OverApplyRecord entries to rows that show an amount, a month-day date and a
 * status icon. The constructor loads the four status drawables once into drawMap, keyed by status
 * code, and getView looks up each row's status there. Records enter only through addAll, which
 * appends to the adapter's own list, so the list view must be told to refresh afterwards.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.OverApplyRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请记录adapter
 */
public class ApplyRecordAdapter extends BaseAdapter {

	private Context 					context;
	private LayoutInflater				layout;
	private List<OverApplyRecord>		data;
	private SimpleDateFormat			form;
	/**
	 * Maps a status code to its icon. Only codes 0 to 3 have entries, so any other status yields
	 * null and the row shows no image.
	 */
	private Map<Integer, Drawable>		drawMap;
	
	public ApplyRecordAdapter(Context mContext) {
		this.context = mContext;
		data = new ArrayList<OverApplyRecord>();
		layout = LayoutInflater.from(mContext);
		// "MM-dd" drops the year, so the fifth of March renders as "03-05".
		form = new SimpleDateFormat("MM-dd");
		Resources res = mContext.getResources();
		drawMap = new HashMap<Integer, Drawable>();
		drawMap.put(0, res.getDrawable(R.drawable.icon_reviewing));
		drawMap.put(1, res.getDrawable(R.drawable.icon_reviewed));
		drawMap.put(2, res.getDrawable(R.drawable.icon_reject));
		drawMap.put(3, res.getDrawable(R.drawable.icon_review_wait));
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OverApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's own id rather than the row position.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means no row can be recycled, so a new row is inflated and its child
		// views are cached in a ViewHolder tag. Recycled rows reuse that tag instead of searching
		// for the views again.
		if(convertView == null) {
			convertView = layout.inflate(R.layout.list_record, null);
			vh = new ViewHolder();
			vh.amount = (TextView) convertView.findViewById(R.id.amount);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			vh.state = (ImageView) convertView.findViewById(R.id.state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OverApplyRecord aor = getItem(position);
		vh.amount.setText("￥" + aor.getAmount());
		vh.date.setText(form.format(aor.getTime().getTime()));
		// Looks up the icon by status code, so status 2 shows icon_reject.
		vh.state.setImageDrawable(drawMap.get(aor.getStatus()));
		return convertView;
	}
	
	/**
	 * Appends without calling notifyDataSetChanged, so the caller must call it for new rows to
	 * appear.
	 */
	public void addAll(List<OverApplyRecord> list) {
		data.addAll(list);
	}
	
	private class ViewHolder {
		TextView amount;
		TextView date;
		ImageView state;
	}
}
