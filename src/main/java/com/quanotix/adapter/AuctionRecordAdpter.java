/*
 * Renders auction records, held as maps with the keys "name", "offer_price" and "time", into rows
 * of person, amount and date. The list given to the constructor is used directly, so changes to it
 * show after notifyDataSetChanged, which here only delegates to the base class. Row views are
 * cached in a ViewHolder tag on first inflation and reused when a row is recycled.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionRecordAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<Map<String, Object>> data;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuctionRecordAdpter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrower_record_bill,
					null);
			holder.auction_records_person = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_person);
			holder.auction_records_money = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_money);
			holder.auction_records_date = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> child = data.get(position);
		// Both "name" and "offer_price" must be present, because a missing key gives null and
		// toString then throws.
		holder.auction_records_person.setText(child.get("name").toString());
		holder.auction_records_money.setText(child.get("offer_price")
				.toString());
		// The "time" value must be a JSONObject whose own "time" field holds epoch milliseconds.
		// The date is formatted as yyyy-MM-dd in the device's default time zone.
		JSONObject time = (JSONObject) child.get("time");
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			holder.auction_records_date.setText(sdf.format(new Date(time
					.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	final class ViewHolder {
		public TextView auction_records_person;

		public TextView auction_records_money;

		public TextView auction_records_date;

	}
}
