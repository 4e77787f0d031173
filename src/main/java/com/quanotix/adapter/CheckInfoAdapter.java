/*
 * Lists CheckInfo entries with a title that includes a validity word, a status text and an
 * optional expiry date. getView reuses inflated rows through a ViewHolder kept in the view tag,
 * and it sets every field on each bind so recycled rows carry nothing over.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.CheckInfo;
import com.quanotix.manager.ActivityUtils;

import java.util.LinkedList;

public class CheckInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	LinkedList<CheckInfo> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public CheckInfoAdapter(Context c, LinkedList<CheckInfo> list) {
		inflater = LayoutInflater.from(c);
		context = c;
		data = list;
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
			convertView = inflater.inflate(R.layout.item_check_info, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.info_title);
			holder.state = (TextView) convertView.findViewById(R.id.info_state);
			holder.time = (TextView) convertView
					.findViewById(R.id.info_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Status 2 maps to "有效" (valid), 3 to "失效" (expired) and any other value to "无效"
		// (invalid); the word is appended to the name in parentheses, e.g. name "Card" with status
		// 2 shows "Card (有效)".
		String state=null;
		if(data.get(position).getStatus()==2){
			state="有效";
		}else if(data.get(position).getStatus()==3){
			state="失效";
		}else{
			state="无效";
		}
		// An expiry of 0 uses INVISIBLE, which keeps the view's space in the layout; visibility is
		// set in both branches because views are recycled.
		if (data.get(position).getExpiretime() == 0) {
			holder.time.setVisibility(View.INVISIBLE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			// Other values are formatted by ActivityUtils.getSimpleDate and followed by "到期"
			// (expires).
			String register_time = ActivityUtils.getSimpleDate(data.get(position).getExpiretime());
			holder.time.setText(register_time+"到期");
		}
		holder.title.setText(data.get(position).getName()+" ("+state+")");
		// The second text shows getStrStatus, which is separate from the numeric status folded
		// into the title.
		holder.state.setText(data.get(position).getStrStatus());
		return convertView;
	}

	final class ViewHolder {
		public TextView title;
		public TextView state;
		public TextView time;
	}

}
