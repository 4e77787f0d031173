/*
 * Shows creditor transfer records as item_creditor rows: an icon chosen by type, title, transfer
 * price, highest offer, a status label and the end date. Rows reuse a ViewHolder cached as the
 * view tag, and the fields and ViewHolder are protected.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.CreditorTransferEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的投资——债权转让数据适配器
 *
 */
public class CreditorAdapter extends BaseAdapter {

	protected List<CreditorTransferEntity> data;
	protected Context c;
	protected LayoutInflater inflater;

	public CreditorAdapter(Context context, List<CreditorTransferEntity> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	/**
	 * 获取项的个数
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 获取对应索引的项
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * 获取每项的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取格式化数据
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 实例化对象
		ViewHolder holder = null;

		// Views are looked up once per inflated row and kept in the holder; recycled rows read it
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载项布局
			convertView = inflater.inflate(R.layout.item_creditor, null);
			holder.creditor_title = (TextView) convertView.findViewById(R.id.creditor_title);
			holder.creditor_transfer_price = (TextView) convertView.findViewById(R.id.creditor_transfer_price);
			holder.creditor_max_offer_price = (TextView) convertView.findViewById(R.id.creditor_max_offer_price);
			holder.creditor_status = (TextView) convertView.findViewById(R.id.creditor_status);
			holder.creditor_remainTime = (TextView) convertView.findViewById(R.id.creditor_remainTime);
			holder.creditor_type = (ImageView) convertView.findViewById(R.id.creditor_type);
			// 保存
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取当前项数据
		CreditorTransferEntity child = data.get(position);

		// 设置数据
		if (child.getType().equals("1")) {
			// Type "1" selects icon_ding and any other value icon_jing; getType must not return
			// null, since equals is called on it.
			holder.creditor_type.setImageResource(R.drawable.icon_ding);
		} else {
			holder.creditor_type.setImageResource(R.drawable.icon_jing);
		}

		// 标题
		holder.creditor_title.setText(child.getTitle());
		// Transfer price is shown as given, without the ￥ prefix that the highest offer gets; a
		// null max price shows as ￥0.
		holder.creditor_transfer_price.setText(child.getTransfer_price());
		// 最高出价
		holder.creditor_max_offer_price.setText(child.getMax_price() == null ? "￥0"
				: "￥" + child.getMax_price());

		// 状态
		switch (child.getStatus()) {
		// Status codes map to labels: 1 and 2 share one, -3, -5 and -2 share the failure label,
		// while 0, -1, 3 and 4 each have their own; any other code clears the text so a recycled
		// row shows nothing stale.
		case 0:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_audio));
			break;
		case 1:
		case 2:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_transfer));
			break;
		case -1:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_notthrough));
			break;
		case 3:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_auction_succeed));
			break;
		case -3:
		case -5:
		case -2:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_failure));
			break;
		case 4:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_confirmed));
			break;
		default:
			holder.creditor_status.setText("");
			break;
		}

		// End date is formatted as MM-dd and stays empty when end_time is null, so the row's date
		// text is reset on every bind.
		String date = "";
		if (child.getEnd_time() != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
			date = formatter.format(new Date(child.getEnd_time().getTime()));
		}
		// Logs the raw end time on every bind, including when it is null.
		Log.i(">>>>>>>>>>>>>>", child.getEnd_time() + "date<<<<<<<<<<<<<<<<<<<<");

		holder.creditor_remainTime.setText(date);

		return convertView;
	}

	/** 存放控件 **/
	protected class ViewHolder {
		public TextView creditor_title;
		public TextView creditor_transfer_price;
		public TextView creditor_max_offer_price;
		public TextView creditor_status;
		public TextView creditor_remainTime;
		public ImageView creditor_type;
	}
}
