/*
 * Lists referred members. Each row shows the member's name, registration date, an active or
 * inactive label, and a summary built as HTML, with <br> line breaks, covering loan volume,
 * investment volume and CPS bonus. Row ids are positions. Rows are recycled through a ViewHolder
 * kept in the view's tag, and the caller's list is held by reference.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.PromoteMember;
import com.quanotix.manager.ActivityUtils;

import java.util.LinkedList;

/**
 * 我的会员
 */
public class PromoteMemberAdapter extends BaseAdapter {
	LinkedList<PromoteMember> data;
	Context c;
	private LayoutInflater inflater;

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	public PromoteMemberAdapter(Context context,
			LinkedList<PromoteMember> data) {
		inflater = LayoutInflater.from(context);
		c = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_promete_member,
					null);// 添加资源
			holder.expandable_toggle_button = (TextView) convertView
					.findViewById(R.id.expandable_toggle_button);
			holder.tv_member_time = (TextView) convertView
					.findViewById(R.id.tv_member_time);
			holder.tv_promote_type = (TextView) convertView
					.findViewById(R.id.tv_promote_type);
			holder.member_info_tv = (TextView) convertView.findViewById(R.id.member_info_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.expandable_toggle_button.setText(data.get(position).getPro_name()
				+ "");
		String register_time = "";

		// The date is formatted once and reused both for its own view and inside the summary
		// below.
		register_time = ActivityUtils.getSimpleDate(data
						.get(position).getPro_time());

		holder.tv_member_time.setText(register_time);
		// The flag is compared through its string form, so only a value whose toString is exactly
		// "true" shows 有效. Anything else, including "TRUE", shows 无效.
		if (data.get(position).getIsIs_active().toString()
				.equals("true")) {
			holder.tv_promote_type.setText(Html.fromHtml("有效"));
		} else {
			holder.tv_promote_type.setText(Html.fromHtml("无效"));
		}
		
		// Html.fromHtml turns each <br> into a line break. The amounts are concatenated in their
		// default string form with no number formatting.
		holder.member_info_tv.setText(Html.fromHtml("注册时间:"+register_time+
				"<br>借款交易额: ￥"+data.get(position).getBid_amount()+
				"<br>理财交易额: ￥"+data.get(position).getInvest_amount()+
				"<br>CPS奖金: ￥"+data.get(position).getCps_award()+"<br>"));
		return convertView;
	}

	// 初始化控件
	final class ViewHolder {
		public TextView expandable_toggle_button; // 用户名
		public TextView tv_member_time; // 注册时间
		public TextView tv_promote_type; // 是否有效
		public TextView member_info_tv; // 信息
	}
}
