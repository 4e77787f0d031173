/*
 * Feeds a grid with one cell per GridEntity plus one trailing cell labelled grid_item_add. Entity
 * cells show their icon and an optional title; the trailing cell hides the icon.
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
import com.quanotix.entity.GridEntity;

import java.util.List;

/**
 * 用户中心的功能格子，最后多一格"添加"
 */
public class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GridEntity> data;

	public GridAdapter(Context context, List<GridEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	// 最后一格为添加按钮
	public int getCount() {
		// With 5 entities the count is 6, and position 5 is the extra cell.
		return data.size() + 1;
	}

	public Object getItem(int position) {
		// The extra cell has no entity, so getItem returns null for it; click handlers must check
		// for it.
		return position < data.size() ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the icon visibility because a recycled view may come from the other
		// kind of cell.
		if (position < data.size()) {
			GridEntity ge = data.get(position);
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(ge.resid_id);
			// A title_id of 0 means no title; passing 0 to setText(int) would fail the resource
			// lookup.
			if (ge.title_id != 0) {
				holder.title.setText(ge.title_id);
			} else {
				holder.title.setText("");
			}
		} else {
			holder.icon.setVisibility(View.GONE);
			holder.title.setText(R.string.grid_item_add);
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
