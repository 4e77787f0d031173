/*
 * Spinner adapter over City objects that shows each city's name. The closed spinner uses
 * spinner_resource and the drop-down rows use spinner_text.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.City;

import java.util.List;

/**
 * 城市下拉框适配器，项的id即城市id
 */
public class CityAdapter extends ArrayAdapter<City> {

	private LayoutInflater inflater;

	public CityAdapter(Context context, List<City> citys) {
		super(context, R.layout.spinner_resource, R.id.text1, citys);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		// Returning the city's own id means getSelectedItemId() and the id argument of selection
		// callbacks give the city id, not the position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.spinner_resource, parent, false);
		}
		((TextView) v.findViewById(R.id.text1)).setText(getItem(position).getName());
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The root of spinner_text must be a TextView, because it is cast directly.
			tv = (TextView) inflater.inflate(R.layout.spinner_text, parent, false);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(getItem(position).getName());
		return tv;
	}
}
