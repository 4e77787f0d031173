/*
 * Renders a list of debt transfer entries. Each row shows the title, the reason, three amounts
 * with a currency sign, a quality badge and a time label. The adapter keeps a reference to the
 * list passed in, so the owner changes that list and calls notifyDataSetChanged. The time label
 * comes from the entry's status and end time, counting down to the end time in the largest whole
 * unit.
 */
package com.quanotix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.DebtRight;
import com.quanotix.manager.StringManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class TransferAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    @SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Context c;
	/**
	 * The same list object the caller passed; no copy is made.
	 */
	LinkedList<DebtRight> data;

    public TransferAdapter(Context context,LinkedList<DebtRight> data) {
        inflater = LayoutInflater.from(context);
        c = context;
        this.data = data;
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
        // Returns the entry's own id, not the position.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_tranfer, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_transfer_title);
            holder.info = (TextView) convertView.findViewById(R.id.tv_transfer_info);
            holder.time = (TextView) convertView.findViewById(R.id.tv_transfer_time);
            holder.principal_money = (TextView) convertView.findViewById(R.id.tv_transfer_principal_money);
            holder.auction_money = (TextView) convertView.findViewById(R.id.tv_transfer_auction_money);
            holder.now_money = (TextView) convertView.findViewById(R.id.transfer_now_money);
            holder.talent = (TextView) convertView.findViewById(R.id.talent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(data.get(position)
				.getTitle() + "");
        holder.info.setText(data.get(position)
				.getTransfer_reason()+ "");
        // Amounts are formatted by StringManager.parseAmount and prefixed with the ￥ sign; the
        // trailing empty string makes the result a string.
        holder.principal_money.setText("￥"+StringManager.parseAmount(data.get(position)
				.getDebt_amount())+ "");	
        holder.auction_money.setText("￥"+StringManager.parseAmount(data.get(position)
				.getTransfer_price() )+ "");	//竞拍金额
        holder.now_money.setText("￥"+StringManager.parseAmount(
        		  data.get(position).getMax_price())
        		  + "");
        boolean talent = data.get(position).isIs_quality_debt();
        // The badge is hidden, not just emptied, for entries not flagged as quality debt.
        holder.talent.setVisibility(talent ? View.VISIBLE : View.GONE);

        // Status 3 takes precedence over the end time and shows a fixed label; a missing end time
        // shows the overdue text.
        if(data.get(position).getStatus()==3){
        	holder.time.setText("已结束");
        }else if(data.get(position).getEnd_time()==null){
        	holder.time.setText(inflater.getContext()
        			.getString(R.string.overdue));
        }else{
        	Date end_time = new Date(data.get(position).getEnd_time().getTime());
        	 // remaining time until end_time
        	  Calendar cal = Calendar.getInstance();
        	  Date now = new Date();
    	      cal.setTime(now);
    	      Date beginDate = cal.getTime();
    	      cal.setTime(end_time);
    	      Date endDate = cal.getTime();
    	      // Milliseconds between now and end_time, negative once the end time has passed.
    	      long time = endDate.getTime() - beginDate.getTime();
    	      // Converts to whole seconds; the compound assignment truncates the double result
    	      // back to long.
    	      time *= 0.001;
    	      // Splits the seconds into whole days, hours within the day and minutes within the
    	      // hour, e.g. 5400 s gives 0 days, 1 hour and 30 minutes.
    	      long day = time / (24 * 60 * 60);
    	      long minute = time / 60 % 60;
    	      long hour = time / (60 * 60) % 24;
    	      	// Only the largest nonzero unit is shown, so 5400 s shows one hour. Less than a
    	      	// minute left, or a negative difference, falls through to the overdue text.
    	      	if(day>0){
    	    		holder.time.setText(day + inflater.getContext()
        			.getString(R.string.day)+"");
    	    	}else if(hour>0){
    	    		holder.time.setText(hour + inflater.getContext()
        			.getString(R.string.hour)+"");
    	    	}else if(minute>0){
    	    		holder.time.setText(minute + inflater.getContext()
        			.getString(R.string.minute)+"");
    	    	}else {
    	    		holder.time.setText(inflater.getContext()
            			.getString(R.string.overdue));
				}
        }
        

        return convertView;
    }

    /**
     * Caches each row's text views in the row tag so that recycled rows skip the lookups.
     */
    final class ViewHolder {
        public TextView title, info, time, principal_money, auction_money, now_money, talent;
    }
}
