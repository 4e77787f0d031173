/*
 * Shows a list of record maps, one row each, with a person name, a date and an amount. Each map is
 * read for "name", a "time" JSONObject whose own "time" field holds epoch milliseconds, and either
 * "invest_amount" or "amount". Rows reuse inflated views through a ViewHolder kept in the view
 * tag.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.StringManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowerRecordBidAdpter extends BaseAdapter{

	private LayoutInflater inflater;
	
	Context context;
	List<Map<String, Object>> data;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public BorrowerRecordBidAdpter(Context context,List<Map<String, Object>> data) {
		
		this.inflater = LayoutInflater.from(context);
		this.context = context;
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

	final class ViewHolder {
		public TextView borrower_records_bill_person;
		public TextView borrower_records_bill_money;
		public TextView borrower_records_bill_date;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrower_record_bill, null);
			
			
			holder.borrower_records_bill_person = (TextView) convertView.findViewById(R.id.item_borrower_records_bill_person);
			holder.borrower_records_bill_money = (TextView) convertView.findViewById(R.id.item_borrower_records_bill_money);
			holder.borrower_records_bill_date = (TextView) convertView.findViewById(R.id.item_borrower_records_bill_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, Object> child = data.get(position);
		holder.borrower_records_bill_person.setText(child.get("name").toString());
		// The "time" entry is cast directly, so it must be a JSONObject.
		JSONObject time = (JSONObject)child.get("time");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Formats the milliseconds as yyyy-MM-dd in the device's default time zone, e.g. 0
			// gives 1970-01-01 under UTC; on a JSONException the date view keeps whatever text it
			// already had.
			holder.borrower_records_bill_date.setText(sdf.format(new Date(time.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
		// Any exception here, such as a missing "invest_amount" key making toString run on null,
		// falls back to the "amount" entry, so the same adapter serves maps carrying either key;
		// StringManager.parseAmount formats whichever string is used.
		holder.borrower_records_bill_money.setText(StringManager.parseAmount(child.get("invest_amount").toString()));

		} catch (Exception e) {
		holder.borrower_records_bill_money.setText(StringManager.parseAmount(child.get("amount").toString()));
		}
		
		return convertView;
	}
	
}
