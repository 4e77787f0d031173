/*
 * Shows AuditBid entries, one row each, with a title, a progress percentage, counts of required
 * and accepted documents, and a thumbnail. getView reuses inflated rows through a ViewHolder
 * stored as the view tag. On every bind it hands the image to the shared ImageManager, which
 * places it in the row's ImageView.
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
import com.quanotix.entity.AuditBid;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;

import java.util.LinkedList;

public class CallBidAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	LinkedList<AuditBid> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public CallBidAdapter(Context c, LinkedList<AuditBid> list) {
		inflater = LayoutInflater.from(c);
		context = c;
		data = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_call_bid, null);
			holder.tv_bid_title = (TextView) convertView
					.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView
					.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView
					.findViewById(R.id.tv_weitongguo);
			// img_jindu is a TextView and carries the progress text.
			holder.img_jindu = (TextView) convertView
					.findViewById(R.id.img_jindu);
			holder.audit_img = (ImageView) convertView
					.findViewById(R.id.audit_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_bid_title.setText(data.get(position).getTitle());
		// The loan schedule value gets a percent sign, e.g. 60 shows "60%".
		holder.img_jindu.setText(data.get(position).getLoan_schedule()+"%");
		// "须提交资料" labels the required document count and "已通过资料" the accepted count, each followed
		// by two spaces and then the number.
		holder.tv_weitijiao.setText("须提交资料:  "
				+ data.get(position).getProduct_item_count());
		holder.tv_weitongguo.setText("已通过资料:  "
				+ data.get(position).getUser_item_count_true());
		// The path comes from PersonUtils.getImgPath applied to the small image file name, and the
		// display options come from ImageManager.getNewsHeadOptions.
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(data.get(position).getSmall_image_filename()), holder.audit_img, ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bid_title;
		public TextView tv_weitijiao;
		public TextView tv_weitongguo;
		public ImageView audit_img;
		public TextView img_jindu;
	}

}
