/*
 * Binds CompleteBillData records to item_complete_bill rows, showing title, invested amount, bid
 * amount, annual rate, receiving amount, last repayment date and overdue periods. Row views are
 * reused through a ViewHolder cached in the view tag, and each row's expandable area opens
 * InvestDetailsActivity for that bill.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.CompleteBillData;
import com.quanotix.manager.UIManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 已完成的账单的适配器 **/
public class CompleteBillAdapter extends BaseAdapter {

	List<CompleteBillData> data;
	Context c;
	private LayoutInflater inflater;

	public CompleteBillAdapter(Context context, List<CompleteBillData> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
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
		ViewHolder holder = null;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载项布局
			convertView = inflater.inflate(R.layout.item_complete_bill, null);
			holder.complete_bill_title = (TextView) convertView
					.findViewById(R.id.complete_bill_title);
			holder.complete_bill_num = (TextView) convertView
					.findViewById(R.id.complete_bill_num);
			holder.complete_bid_amount = (TextView) convertView
					.findViewById(R.id.complete_bid_amount);
			holder.complete_bid_apr = (TextView) convertView
					.findViewById(R.id.complete_bid_apr);
			holder.complete_bid_total = (TextView) convertView
					.findViewById(R.id.complete_bid_total);
			holder.complete_bid_time = (TextView) convertView
					.findViewById(R.id.complete_bid_time);
			holder.complete_bill_overdue = (TextView) convertView
					.findViewById(R.id.complete_bill_overdue);
			holder.complete_expandable = convertView
					.findViewById(R.id.complete_expandable);
			// 保存
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CompleteBillData child = data.get(position);

		holder.complete_bill_title.setText(child.getTitle());
		// Amounts are appended after ￥ as raw values and the rate gets a % suffix, so an apr of
		// 12.5 shows as 12.5%.
		holder.complete_bill_num.setText("￥" + child.getInvest_amount());
		holder.complete_bid_amount.setText("￥" + child.getBid_amount());
		holder.complete_bid_apr.setText(child.getApr() + "%");
		holder.complete_bid_total.setText("￥" + child.getReceiving_amount());

		// Last repay time is formatted as yyyy-MM-dd; any exception, such as one from a null time,
		// is printed and the date text is not set in this call.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			holder.complete_bid_time.setText(formatter.format((new Date(child
					.getLast_repay_time().getTime()))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.complete_bill_overdue.setText(child.getOverdue_payback_period());

		// The listener is replaced on every bind so it reads the current position; it sends the
		// bid id with page_type 4, and the inflater's context, which is the constructor's Context,
		// must be an Activity for the cast.
		holder.complete_expandable
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Map<String, Object> p = new HashMap<String, Object>();
						p.put("borrowId", data.get(position).getBid_id());
						p.put("page_type", 4);
						UIManager.switcher(
								(Activity) inflater.getContext(),
								InvestDetailsActivity.class, p);
					}
				});

		return convertView;
	}

	/** 存放控件 **/
	final class ViewHolder {

		public TextView complete_bill_title;
		public ImageView complete_bill_right_iv;
		public ImageView complete_bill_type;
		public TextView complete_bill_num;
		public TextView complete_bid_amount;
		public TextView complete_bid_apr;
		public TextView complete_bid_total;
		public TextView complete_bid_time;
		public TextView complete_bill_overdue;
		// 展开项
		public View complete_expandable;
	}
}
