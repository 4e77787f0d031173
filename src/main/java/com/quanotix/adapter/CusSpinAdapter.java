/*
 * Spinner adapter over plain strings, built either from a list the caller keeps or from a
 * string-array resource. The closed spinner uses ArrayAdapter's default view on
 * spinner_resource/text1, and the drop-down rows use spinner_text.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下拉框(Spinner)通用文字适配器
 */
public class CusSpinAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;

	/**
	 * @param context
	 * @param data 显示的文字，适配器直接使用该列表（调用方改了列表后 notifyDataSetChanged 即可）
	 */
	public CusSpinAdapter(Context context, List<String> data) {
		super(context, R.layout.spinner_resource, R.id.text1, data);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @param context
	 * @param arrayId 文字数组资源 R.array.*
	 */
	public CusSpinAdapter(Context context, int arrayId) {
		// Arrays.asList returns a fixed-size list. Copying it into an ArrayList keeps
		// ArrayAdapter's add and remove from throwing UnsupportedOperationException.
		this(context, new ArrayList<String>(Arrays.asList(context
				.getResources().getStringArray(arrayId))));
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
		tv.setText(getItem(position));
		return tv;
	}
}
