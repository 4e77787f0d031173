/*
 * Binds debt-transfer entries to rows showing a title, a reason, the time left until the end time,
 * the debt amount, the transfer price, the highest offer, and a marker that appears only for
 * quality debts. Rows are recycled through a ViewHolder kept in the view's tag, and every field is
 * rewritten on each bind. Besides the standard item id, getTransferId returns a second identifier
 * for the same position, taken from the entry's transfer id field.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.MyDebtRight;
import com.quanotix.manager.Utils;

import java.util.LinkedList;

public class MyDebtAdp extends BaseAdapter {
	LinkedList<MyDebtRight> data;
	Context c;
	private LayoutInflater inflater;

	public MyDebtAdp(Context context , LinkedList<MyDebtRight> data) {
		inflater = LayoutInflater.from(context);
		c=context;
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyDebtRight getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// This is the entry id, which is separate from the transfer id returned by getTransferId
		// below.
		return data.get(position).getId();
	}
	
	public long getTransferId(int position){
		return  data.get(position).getInvest_transfer_id() ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_tranfer, null);// 添加资源
			holder.title = (TextView) convertView.findViewById(R.id.tv_transfer_title);
			holder.info = (TextView) convertView
					.findViewById(R.id.tv_transfer_info);
			holder.time = (TextView) convertView.findViewById(R.id.tv_transfer_time);
			holder.principal_money = (TextView) convertView.findViewById(R.id.tv_transfer_principal_money);
			holder.auction_money = (TextView) convertView.findViewById(R.id.tv_transfer_auction_money);
			holder.now_money = (TextView ) convertView.findViewById(R.id.transfer_now_money);
			holder.talent = (TextView ) convertView.findViewById(R.id.talent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns a null title or reason into the text "null" instead of passing null
		// to setText.
		holder.title.setText(data.get(position).getTransfer_title()+"");
		holder.info.setText(data.get(position).getTransfer_reason()+"");
		// tm is the end time minus the current time, so it becomes negative once the end time has
		// passed. Utils.parseDate formats it and also receives the expired label "已过期".
		long tm = data.get(position).getEnd_time().getTime()-System.currentTimeMillis();
		String	time= Utils.parseDate(tm,"已过期");
		holder.time.setText(time);
		holder.principal_money.setText("￥"+data.get(position).getDebt_amount());
		holder.auction_money.setText("￥"+data.get(position).getTransfer_price());
		holder.now_money.setText("￥"+data.get(position).getMax_offer_price());
		// GONE removes the marker's space for ordinary debts. Setting the visibility on both
		// branches keeps a recycled row from showing a stale marker.
		holder.talent.setVisibility(data.get(position).isIs_quality_debt()?View.VISIBLE:View.GONE);
		return convertView;
	}
	
	// 初始化控件
	final class ViewHolder {
		public TextView title;			//标题
		public TextView time; 		    //时间
		public TextView info; 	        //转让原因
		public TextView principal_money; //债权金额
		public TextView auction_money;  //转让价格
		public TextView now_money;      //最高出价
		public TextView talent;
	}
}
