/*
 * Binds audit subjects, held as maps, to rows with a name, a status text in green or light gray,
 * an optional icon and a visibility label. The colour and icon depend on whether "auditStatus"
 * equals one fixed approved string. When "isVisible" is present, it chooses between two label
 * texts.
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

import java.util.List;
import java.util.Map;

public class AuditSubjectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	List<Map<String, Object>> data;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuditSubjectAdapter(Context context, List<Map<String, Object>> data) {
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_audit_subject, null);

			holder = new ViewHolder();

			holder.audit_subject_certificate = (TextView) convertView
					.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_state_text = (TextView) convertView
					.findViewById(R.id.audit_subject_state_text);

			holder.audit_subject_certificate = (TextView) convertView
					.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_state_img = (ImageView) convertView
					.findViewById(R.id.audit_subject_state_img);

			holder.audit_subject_look = (TextView) convertView
					.findViewById(R.id.audit_subject_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);
		holder.audit_subject_certificate.setText(child
				.get("AuditSubjectName").toString());
		holder.audit_subject_state_text.setText(child.get("auditStatus")
				.toString());
		// Green is the default for the approved status, and the branch below swaps in light gray.
		int color = inflater.getContext().getResources()
				.getColor(R.color.text_green);
		// A recycled row may still show the icon from an earlier item, so the icon is cleared
		// before the status check sets it again.
		holder.audit_subject_state_img.setImageDrawable(null);

		// Any status other than exactly "通过审核" gets the btn_search icon and gray text.
		if (!child.get("auditStatus").toString().equals("通过审核")) {
			holder.audit_subject_state_img
					.setImageResource(R.drawable.btn_search);
			color = inflater.getContext().getResources()
					.getColor(R.color.text_gray_light);
		}

		// When "isVisible" is absent, the label keeps whatever text the layout or a recycled row
		// already has. When it is present, the value must be a Boolean or the cast throws.
		if (child != null && child.containsKey("isVisible")) {
			if (!(Boolean) child.get("isVisible")) {
				holder.audit_subject_look.setText("不可见");
			} else {
				holder.audit_subject_look.setText("查看");
			}
		}

		// The colour is applied after the branch so it matches the final decision for this row.
		holder.audit_subject_state_text.setTextColor(color);

		return convertView;
	}

	final class ViewHolder {
		public TextView audit_subject_certificate;

		public TextView audit_subject_state_text;

		public ImageView audit_subject_state_img;

		public TextView audit_subject_look;
	}
}
