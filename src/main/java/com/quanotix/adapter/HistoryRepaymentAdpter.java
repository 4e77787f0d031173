/*
 * Lists past repayment records, one row per HistoryRepaymentData, with a title, an overdue badge,
 * a collection status and the amount. getView reuses rows through ViewHolder and maps the numeric
 * overdue and repay codes to badge visibility and status labels.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.HistoryRepaymentData;

import java.util.List;

public class HistoryRepaymentAdpter extends BaseAdapter {

	Context c;
	List<HistoryRepaymentData> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public HistoryRepaymentAdpter(Context context, List<HistoryRepaymentData> data) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;

	}

	private LayoutInflater inflater;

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
			convertView = inflater.inflate(R.layout.item_history_repay, null);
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
		// 标题
		holder.tv_bill_title.setText(data.get(position)
				.getBorrowTitle());
		// Codes -1, 0, -5 and -7 hide the overdue badge; any other value, such as 1 or -2, sets
		// its text and shows it. Visibility is set on every bind because rows are reused.
		int isOverdue = data.get(position).getIsOverdue();
		if (isOverdue == -1 || isOverdue == 0 || isOverdue == -5
				|| isOverdue == -7) {
			holder.tv_yuqi_type.setVisibility(View.GONE);
		} else {
			holder.tv_yuqi_type.setText("逾");
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
		}
		// Codes -1, -2, -5 and -6 get the uncollected label, -7 gets the transferred label, and
		// every other code, for example 0, gets the collected label.
		int isRepay = data.get(position).getIsRepay();
		if (isRepay == -1 || isRepay == -2 || isRepay == -5 || isRepay == -6) {
			holder.tv_normal_type.setText("未收款");
		} else if (isRepay == -7) {
			holder.tv_normal_type.setText("已转让");
		} else {
			holder.tv_normal_type.setText("已收款");
		}
		// getRepayAmount() must not be null, since toString is called on it directly.
		holder.tv_borrow_num.setText("￥"
				+ data.get(position).getRepayAmount().toString());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_yuqi_type;
		public TextView tv_normal_type;
		public TextView tv_borrow_num;
	}
}
