/*
 * Binds financial bill rows into item_borrow_bill: the title, an overdue marker, a
 * collection-status text and the amount. Row views are cached in a ViewHolder stored in each row's
 * tag. The adapter keeps its own list, filled from the constructor argument and extended by
 * addData when more pages load.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.FinancialBilData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 理财账单列表
 */
public class FinancialBilAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FinancialBilData> data;

	public FinancialBilAdapter(Context context, List<FinancialBilData> data) {
		inflater = LayoutInflater.from(context);
		// The list is copied, so later changes to the caller's list are not seen; only addData
		// changes what is shown.
		this.data = new ArrayList<FinancialBilData>(data);
	}

	/** 加载更多时追加一页数据 */
	public void addData(List<FinancialBilData> more) {
		data.addAll(more);
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrow_bill, null);
			holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
			holder.tv_yuqi_type = (TextView) convertView.findViewById(R.id.tv_yuqi_type);
			holder.tv_normal_type = (TextView) convertView.findViewById(R.id.tv_normal_type);
			holder.tv_borrow_num = (TextView) convertView.findViewById(R.id.tv_borrow_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FinancialBilData bill = data.get(position);
		holder.tv_bill_title.setText(bill.getTitle());
		if (bill.getIs_overdue() == 0) {
			// Visibility is set in both branches because a recycled row keeps the state of the
			// bill it showed before.
			holder.tv_yuqi_type.setVisibility(View.GONE);
		} else {
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
			holder.tv_yuqi_type.setText("逾");
		}
		// -1 未收款 -2 逾期未收款 -7 已转让，其余为已收款
		switch (bill.getStatus()) {
		case -1:
		case -2:
			holder.tv_normal_type.setText("未收");
			break;
		case -7:
			holder.tv_normal_type.setText("已转让");
			break;
		default:
			holder.tv_normal_type.setText("已收");
			break;
		}
		// The pattern has no grouping and only optional digits, so trailing zeros and a bare
		// decimal point are dropped: 12.50 shows as "12.5" and 100.0 as "100", with up to 11
		// fraction digits kept.
		DecimalFormat df = new DecimalFormat("############.###########");
		holder.tv_borrow_num.setText("￥" + df.format(bill.getIncome_amounts()));
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title; // 标题
		public TextView tv_yuqi_type; // 逾期标识
		public TextView tv_normal_type; // 收款状态
		public TextView tv_borrow_num; // 本期应收
	}
}
