/*
 * Binds a list of SuccessBid records to rows of the item_pay_bid layout, and always labels each
 * row as paid off. getView reuses recycled rows through a ViewHolder kept in the view tag. It
 * fills in the title, amount, period and last repayment date, then hands the small image to
 * ImageManager. The list given to the constructor is held by reference, not copied.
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
import com.quanotix.entity.SuccessBid;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.ImageManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 已成功的借款（已还清）
 */
public class SuccessBidAdapter extends BaseAdapter {
	private List<SuccessBid> data;
	private LayoutInflater inflater;

	public SuccessBidAdapter(Context context, List<SuccessBid> data) {
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so an id follows the row's place in the list, not the
		// record itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every digit in the pattern is optional and there is no grouping: 1500.0 prints as 1500,
		// 1234.5 as 1234.5, with up to eleven decimals kept.
		DecimalFormat df = new DecimalFormat("############.###########");
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its views; a recycled row gets its holder
		// back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_bid, null);
			holder.tv_paybid_title = (TextView) convertView.findViewById(R.id.tv_paybid_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.paybid_img = (ImageView) convertView.findViewById(R.id.paybid_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SuccessBid bid = data.get(position);
		holder.tv_paybid_title.setText(bid.getTitle());
		holder.tv_type.setText("已还清");
		holder.tv_money.setText("￥" + df.format(bid.getAmount()));
		holder.tv_qishu.setText(bid.getPeriod());
		String repay_time = "";
		// A repay time of 0 is treated as absent, which leaves the date blank after the label.
		if (bid.getRepay_time() != 0) {
			repay_time = ActivityUtils.getSimpleDate2(bid.getRepay_time());
		}
		holder.tv_time.setText("最后还款:  " + repay_time);
		ImageManager.getInstance().displayImage(bid.getSmall_image_filename(),
				holder.paybid_img, ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_paybid_title; // 标题
		public TextView tv_type; // 状态
		public TextView tv_money; // 借款金额
		public TextView tv_qishu; // 期数
		public TextView tv_time; // 最后还款日期
		public ImageView paybid_img;
	}
}
