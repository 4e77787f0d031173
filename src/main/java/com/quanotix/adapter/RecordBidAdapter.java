/*
 * Lists investment records. Each row shows the invested amount, a transfer status text, the bid
 * id, and the bid time to the minute. Row ids are positions. Rows are recycled through a
 * ViewHolder kept in the view's tag, and the caller's list is held by reference.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.BidRecordsData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 投标记录
 */
public class RecordBidAdapter extends BaseAdapter {
	List<BidRecordsData> data;
	Context c;
	private LayoutInflater inflater;

	public RecordBidAdapter(Context context, List<BidRecordsData> data) {
		c = context;
		this.data = data;
		inflater = LayoutInflater.from(c);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_recrods_bid, null);// 添加资源
			holder.recrods_bid_title = (TextView) convertView
					.findViewById(R.id.recrods_bid_title);
			holder.recrods_bid_type = (TextView) convertView
					.findViewById(R.id.recrods_bid_type);
			holder.recrods_bid_num = (TextView) convertView
					.findViewById(R.id.recrods_bid_num);
			holder.recrods_bid_date = (TextView) convertView
					.findViewById(R.id.recrods_bid_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.recrods_bid_title.setText("￥"
				+ data.get(position).getInvest_amount());
		// Status -1 and 1 map to the two transfer strings and 0 maps to the normal string. For any
		// other value no text is set, so a recycled row keeps the previous row's status text.
		int transfer_status = data.get(position).getTransfer_status();
		if (transfer_status == -1) {
			holder.recrods_bid_type.setText(inflater.getContext().getText(R.string.records_bill_status_transfer));
		}
		// This if stands apart from the -1 check, but -1 matches neither 0 nor 1, so the result is
		// the same as a single chain.
		if (transfer_status == 0) {
			holder.recrods_bid_type.setText(inflater.getContext().getText(R.string.records_bill_status_normal));
		}else if(transfer_status == 1){
			holder.recrods_bid_type.setText(inflater.getContext().getText(R.string.records_bill_status_transfer_ing));
		}
		holder.recrods_bid_num.setText(data.get(position).getBid_id());

		// A new formatter is built on each bind. It prints year-month-day hour:minute in the
		// device's default time zone.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// A new Date is built from the record time's milliseconds before formatting.
		String time = sdf.format(new Date(data.get(position).getTime().getTime()));
		
		holder.recrods_bid_date.setText(time);
		return convertView;
	}

	// 初始化控件
	final class ViewHolder {
		public TextView recrods_bid_title; // 总投标金额
		public TextView recrods_bid_type; // 类型
		public TextView recrods_bid_date; // 投标时间
		public TextView recrods_bid_num;
	}
}
