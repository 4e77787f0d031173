/*
 * Shows each StuffInApplyRecord as a row with its name and status text, reading straight from the
 * list passed to the constructor. The list is stored by reference, so outside changes to it show
 * up after a refresh. Each row's button is hidden on every bind.
 */
package com.quanotix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.StuffInApplyRecord;

import java.util.List;

public class ApplyRecordStuff  extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layout;
	private List<StuffInApplyRecord> data;
	/**
	 * Only the constructor assigns this, setting it to 0, and getCurPositino returns it.
	 */
	private int curPosition;
	private Dialog dialog;
	

	class ViewHolder{
		private TextView tv;
		private TextView mage;
		private ImageButton bn;
	}

	public ApplyRecordStuff(Context ct,List<StuffInApplyRecord> list) {
		this.context = ct;
		layout = LayoutInflater.from(ct);
		this.data = list;
		this.curPosition = 0;
	}
	
	public int getCurPositino(){
		return this.curPosition;
	}
	
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StuffInApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the entity id, not the position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		if(view == null){
			vh = new ViewHolder();
			view = layout.inflate(R.layout.list_review, null);
			vh.tv = (TextView) view.findViewById(R.id.tv_one);
			vh.mage = (TextView) view.findViewById(R.id.mage);
			vh.bn = (ImageButton) view.findViewById(R.id.bn);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		// Name and status text are set on every bind, so a recycled row never keeps an earlier
		// item's values.
		vh.tv.setText(data.get(position).getName());
		vh.mage.setText(data.get(position).getStrStatus());
		// INVISIBLE rather than GONE keeps the button's space in the row layout while hiding it,
		// on new and recycled rows alike.
		vh.bn.setVisibility(View.INVISIBLE);
		return view;
	}
	
	
	
	
}
