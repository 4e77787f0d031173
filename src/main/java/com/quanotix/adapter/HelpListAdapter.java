/*
 * List adapter that shows each HelpList title in an item_help row, reusing recycled rows and
 * reading straight from the caller's list.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.HelpList;

import java.util.List;

/**
 * 帮助中心某分类下的问题标题列表
 */
public class HelpListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HelpList> data;

	public HelpListAdapter(Context context, List<HelpList> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Returns the entry's own id, so an item-click listener receives the help entry id rather
		// than the position.
		return data.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_help, parent, false);
		}
		// The view is looked up on every bind because no holder is kept.
		TextView tv = (TextView) convertView.findViewById(R.id.help_item_text);
		tv.setText(data.get(position).getTitle());
		return convertView;
	}
}
