/*
 * Turns BorrowBill entries into rows with a title, an overdue badge, a repaid or unpaid label and
 * the repayment amount. The flags are string codes: is_overdue "0" hides the badge, and status
 * "-1" or "-2" counts as unpaid. The LinkedList passed in is used directly.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.BorrowBill;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class BorrowBillAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	LinkedList<BorrowBill> data;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public BorrowBillAdapter(Context context, LinkedList<BorrowBill> data) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrow_bill, null);
			holder.tv_bill_title = (TextView) convertView
					.findViewById(R.id.tv_bill_title);
			holder.tv_yuqi_type = (TextView) convertView
					.findViewById(R.id.tv_yuqi_type);
			holder.tv_normal_type = (TextView) convertView
					.findViewById(R.id.tv_normal_type);
			holder.tv_borrow_num = (TextView) convertView
					.findViewById(R.id.tv_borrow_num);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bill_title.setText(data.get(position).getTitle());

		// Both branches set visibility because a recycled row may carry the other state. equals
		// throws if getIs_overdue returns null.
		if (data.get(position).getIs_overdue().equals("0")) {
			holder.tv_yuqi_type.setVisibility(View.GONE);
		} else {
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
			holder.tv_yuqi_type.setText("逾");

		}
		// Any status other than "-1" and "-2", unknown codes included, shows the repaid label.
		if (data.get(position).getStatus().equals("-1")
				|| data.get(position).getStatus().equals("-2")) {
			holder.tv_normal_type.setText("未还");
		} else {
			holder.tv_normal_type.setText("已还");
		}
		// The pattern uses no grouping, up to eleven fraction digits and a trailing space. So
		// 1234.5 prints as "1234.5 " and 1000.0 as "1000 ".
		DecimalFormat df = new DecimalFormat("############.########### ");
		holder.tv_borrow_num.setText(df.format(data.get(position).getRepayment_amount()));

		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title;

		public TextView tv_yuqi_type;

		public TextView tv_normal_type;

		public TextView tv_borrow_num;

	}
}
