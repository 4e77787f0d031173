/*
 * Binds a shared LinkedList of Borrowdeslist bills to list rows, one row per element, showing
 * title, amount, repayment time, an overdue badge and a paid/unpaid label. getView inflates
 * item_borrowdeslis only when the list supplies no recycled view, caches its TextViews in a
 * ViewHolder stored as the view's tag, and reuses them on later binds. The adapter keeps the
 * caller's list itself, so callers edit that list and then call notifyDataSetChanged.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.bjwje.R;
import com.quanotix.entity.Borrowdeslist;

import java.util.LinkedList;

public class BorrowdeslistAdapter extends BaseAdapter {
	// 图片加载器
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	Context context;
	LinkedList<Borrowdeslist> data;

	public BorrowdeslistAdapter(Context c, LinkedList<Borrowdeslist> list) {
		inflater = LayoutInflater.from(c);
		context = c;
		data=list;
	}
	/**
	 * Only delegates; rows read data live, so calling this after changing the shared list is what
	 * redraws them.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift when elements are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrowdeslis, null);
			holder.tv_bill_title = (TextView) convertView
					.findViewById(R.id.tv_bill_title);
			holder.tv_yuqi_type = (TextView) convertView
					.findViewById(R.id.tv_yuqi_type);
			holder.tv_normal_type = (TextView) convertView
					.findViewById(R.id.tv_normal_type);
			holder.tv_borrow_num = (TextView) convertView
					.findViewById(R.id.tv_borrow_num);
			holder.tv_borrow_time = (TextView) convertView
					.findViewById(R.id.tv_borrow_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bill_title.setText(data.get(position).getBilltitle());
		// The amount gets a "￥" prefix, e.g. 500 shows "￥500".
		holder.tv_borrow_num.setText("￥" + data.get(position).getBillamount());
		holder.tv_borrow_time.setText(data.get(position).getRepaymenttime());
		// Both branches set visibility because a recycled view may still carry the previous row's
		// state; overdue mark "0" hides the "逾" badge and any other value shows it.
		if(data.get(position).getOverduemark().equals("0")){
			holder.tv_yuqi_type.setVisibility(View.GONE);
		}else{
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
			holder.tv_yuqi_type.setText("逾");
		}
		// Status "-1" or "-2" shows "未还" (unpaid); every other status shows "已还" (paid).
		if(data.get(position).getStatus().equals("-1")||data.get(position).getStatus().equals("-2")){
			holder.tv_normal_type.setText("未还");
		}else{
			holder.tv_normal_type.setText("已还");
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_yuqi_type;
		public TextView tv_normal_type;
		public TextView tv_borrow_num;
		public TextView tv_borrow_time;
	}

}
