/*
 * Shows bids awaiting payment: a title, a fixed repaying status label, the amount, the period, the
 * repayment date and an image. Row ids are simply positions. Rows are recycled through a
 * ViewHolder kept in the view's tag, and each bind rewrites every view, including the status
 * label, which is always the same text. The caller's list is kept by reference, so the caller must
 * call notifyDataSetChanged after changing it.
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
import com.quanotix.entity.PayBid;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.ImageManager;

import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * 待付标
 */
public class PayBidAdapter extends BaseAdapter {
	LinkedList<PayBid> data;
	Context c;
	private LayoutInflater inflater;
	
	
	
	

	@Override
	public void notifyDataSetChanged() {
	
		super.notifyDataSetChanged();
	}

	public PayBidAdapter(Context context , LinkedList<PayBid> data) {
		inflater = LayoutInflater.from(context);
		c=context;
		this.data=data;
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
		// Every digit in the pattern is optional, so trailing zeros and the decimal point are
		// dropped, with at most 11 decimals. For example, 1500.50 gives "1500.5" and 2000.0 gives
		// "2000". The final space in the pattern is added as a literal suffix.
		DecimalFormat df=new DecimalFormat("############.########### ");
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_bid, null);// 添加资源
			holder.tv_paybid_title = (TextView) convertView.findViewById(R.id.tv_paybid_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.paybid_img = (ImageView) convertView.findViewById(R.id.paybid_img);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_paybid_title.setText(data.get(position).getTitle().toString());
		holder.tv_type.setText("还款中");
		// A new formatter is built on every bind and is used only for this amount.
		holder.tv_money.setText("￥"+df.format(data.get(position).getAmount()));
		holder.tv_qishu.setText(data.get(position).getPeriod());
		String register_time = "";
		// A repayment time of 0 counts as absent, so the date part stays empty and the text reads
		// "还款日期:  " with nothing after it.
		if(data.get(position).getMent_time()!=0){
			 register_time = ActivityUtils.getSimpleDate2(data
						.get(position).getMent_time());	 
			}			
		holder.tv_time.setText("还款日期:  "+register_time);
		// The file name goes to the loader as it is, without the Utils.getImageUrl step the other
		// adapters apply.
		ImageManager
		.getInstance()
		.displayImage(
				data.get(position).getSmall_image_filename(),
				holder.paybid_img,
				ImageManager
				.getNewsHeadOptions());
		return convertView;
	}
	
	// 初始化控件
	final class ViewHolder {
		public TextView tv_paybid_title;			//待付标题
		public TextView tv_type; 		    //还款状态
		public TextView tv_money; 		//投标金额
		public TextView tv_qishu; 	        //期数
		public TextView tv_time; //还款日期  
		public ImageView paybid_img;
	}
}
