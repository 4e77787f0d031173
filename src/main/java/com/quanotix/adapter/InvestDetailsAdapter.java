/*
 * Shows each AuditSubject as a row with its name, its review-status text, a pass icon and a
 * view/not-viewable label, caching row views in a ViewHolder tag. Data enters through setData,
 * which subclasses such as DebtDetailAdapter also use.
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
import com.quanotix.entity.AuditSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款标详情里借款人的认证资料列表
 */
public class InvestDetailsAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<AuditSubject> data;

	public InvestDetailsAdapter(Context context, List<AuditSubject> data) {
		inflater = LayoutInflater.from(context);
		setData(data);
	}

	public void setData(List<AuditSubject> data) {
		// A null list becomes an empty one, so getCount never fails. setData itself does not call
		// notifyDataSetChanged.
		this.data = data == null ? new ArrayList<AuditSubject>() : data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_audit_subject, null);
			holder = new ViewHolder();
			holder.audit_subject_certificate = (TextView) convertView
					.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_state_text = (TextView) convertView
					.findViewById(R.id.audit_subject_state_text);
			holder.audit_subject_state_img = (ImageView) convertView
					.findViewById(R.id.audit_subject_state_img);
			holder.audit_subject_look = (TextView) convertView
					.findViewById(R.id.audit_subject_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AuditSubject as = data.get(position);
		holder.audit_subject_certificate.setText(as.getAuditSubjectName());
		holder.audit_subject_state_text.setText(as.getAuditStatus());
		// 通过审核的显示绿色
		boolean pass = "通过审核".equals(as.getAuditStatus());
		holder.audit_subject_state_text.setTextColor(inflater.getContext()
				.getResources().getColor(pass ? R.color.text_green : R.color.text_gray_light));
		// INVISIBLE keeps the icon's space, so the status column stays in line across rows.
		holder.audit_subject_state_img.setVisibility(pass ? View.VISIBLE : View.INVISIBLE);
		boolean hasImg = as.getImgpath() != null && !as.getImgpath().equals("");
		// A null or empty image path shows "不可见"; any other path shows "查看".
		holder.audit_subject_look.setText(hasImg ? "查看" : "不可见");
		return convertView;
	}

	final class ViewHolder {
		public TextView audit_subject_certificate;
		public TextView audit_subject_state_text;
		public ImageView audit_subject_state_img;
		public TextView audit_subject_look;
	}
}
