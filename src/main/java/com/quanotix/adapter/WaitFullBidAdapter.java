/*
 * Shows a list of WaitFullBidData records as rows of the item_wait_full_bid layout. The adapter
 * keeps the caller's list by reference, so callers change that list and then call
 * notifyDataSetChanged to redraw. getView inflates a row only when the list view offers none to
 * recycle, and keeps the row's child views in a ViewHolder stored as its tag. It then fills in the
 * record's title, two labelled counts, a percentage and an image.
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
import com.quanotix.entity.WaitFullBidData;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;

import java.util.List;

public class WaitFullBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	Context c;
	List<WaitFullBidData> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public WaitFullBidAdapter(Context c, List<WaitFullBidData> listWaitData) {
		inflater = LayoutInflater.from(c);
		this.c = c;
		this.data = listWaitData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_wait_full_bid, null);
			holder.tv_bid_title = (TextView) convertView
					.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView
					.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView
					.findViewById(R.id.tv_weitongguo);
			holder.waitfullbid_schedule = (TextView) convertView
					.findViewById(R.id.waitfullbid_schedule);
			holder.waitfullbid_type = (ImageView) convertView
					.findViewById(R.id.waitfullbid_type);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the findViewById lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		WaitFullBidData child = data.get(position);
		holder.tv_bid_title.setText(child.getTitle());
		// The label comes from string resources, and the count is appended directly after it with
		// no separator added here.
		holder.tv_weitijiao.setText(inflater.getContext()
				.getString(R.string.waitFull_bid_product_item_count)
				+ child.getProduct_item_count());
		holder.tv_weitongguo.setText(inflater.getContext()
				.getString(R.string.waitFull_bid_user_item_count)
				+ child.getUser_item_count());
		// A schedule value of 45 is shown as "45%".
		holder.waitfullbid_schedule.setText(child.getLoan_schedule() + "%");
		// PersonUtils builds the image path from the record's file name, and ImageManager loads it
		// into the row's ImageView with the news-head display options.
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(child.getImage_filename()),
				holder.waitfullbid_type,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bid_title;
		public TextView tv_weitongguo;
		public TextView tv_weitijiao;
		public TextView waitfullbid_schedule;
		public ImageView waitfullbid_type;
	}
}
