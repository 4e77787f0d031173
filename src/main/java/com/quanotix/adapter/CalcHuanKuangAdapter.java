/*
 * Lists per-period rows of a repayment calculation: a period number counted from one, the
 * getMonPay value and the getStillPay value, both formatted by one shared DecimalFormat. Rows
 * reuse inflated views through a ViewHolder kept in the view tag.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.CalcHuanKuanEntity;

import java.text.DecimalFormat;
import java.util.List;

public class CalcHuanKuangAdapter extends BaseAdapter {

	/**
	 * No grouping separator, at most two fraction digits, and the trailing space kept as a literal
	 * suffix; e.g. 1234.567 formats as "1234.57 " with the default half-even rounding.
	 */
	private DecimalFormat df = new DecimalFormat("############.## ");
	private LayoutInflater inflater;
	Context context;
	List<CalcHuanKuanEntity.ChildHuanKuan> data;

	public CalcHuanKuangAdapter(Context c, List<CalcHuanKuanEntity.ChildHuanKuan> list) {
		inflater = LayoutInflater.from(c);
		context = c;
		data = list;
	}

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_calchuankuang, null);
			holder.tv_calc_order = (TextView) convertView
					.findViewById(R.id.tv_calc_order);
			holder.tv_calc_monPay = (TextView) convertView
					.findViewById(R.id.tv_calc_monPay);
			holder.tv_calc_allPay = (TextView) convertView
					.findViewById(R.id.tv_calc_allPay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The int addition happens before the string concatenation, so position 0 shows "1" and
		// position 4 shows "5", not "41".
		holder.tv_calc_order.setText(position + 1 + "");
		holder.tv_calc_monPay.setText(df.format(data.get(position).getMonPay())
				+ "");// 每期应还本息
		holder.tv_calc_allPay.setText(df.format(data.get(position)
				.getStillPay())
				+ "");// 每期应还剩余利息
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_calc_order;
		public TextView tv_calc_monPay;
		public TextView tv_calc_allPay;
	}

}
