/*
 * Shows AuditBid entries as rows with a title, two labelled count lines and a thumbnail. The
 * thumbnail path from getSmall_image_filename is turned into a URL by PersonUtils.getImgPath and
 * handed to the shared ImageManager instance. The caller's LinkedList is used as is, and
 * notifyDataSetChanged only delegates to the base class.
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

public class AuditBidAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	LinkedList<AuditBid> data;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuditBidAdapter(Context context, LinkedList<AuditBid> data) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag, and later binds
		// reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_audit_bid, null);
			holder.tv_bid_title = (TextView) convertView
					.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView
					.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView
					.findViewById(R.id.tv_weitongguo);
			holder.audit_img = (ImageView) convertView
					.findViewById(R.id.audit_img);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bid_title.setText(data.get(position).getTitle());
		// String concatenation turns the count into text, so a count of 5 shows as "须提交资料:  5".
		holder.tv_weitijiao.setText("须提交资料:  "
				+ data.get(position).getProduct_item_count());
		holder.tv_weitongguo.setText("已通过资料:  "
				+ data.get(position).getUser_item_count_true());
		// Passes this row's ImageView so the manager draws into whichever row view is currently
		// being reused, using the options from getNewsHeadOptions.
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(data.get(position)
						.getSmall_image_filename()), holder.audit_img,
				ImageManager.getNewsHeadOptions());

		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bid_title;

		public TextView tv_weitijiao;

		public TextView tv_weitongguo;
		public ImageView audit_img;
	}
}
