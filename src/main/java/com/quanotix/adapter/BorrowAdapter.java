/*
 * Lists LoanType entries with a name, a target group, an HTML summary and a thumbnail. getHtml
 * builds the summary from the applicant conditions and the amount range, and Html.fromHtml renders
 * it as styled text. The thumbnail URL comes from Utils.getImageUrl and is loaded by the shared
 * ImageManager.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.LoanType;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.Utils;

import java.util.List;

public class BorrowAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context c;
	/**
	 * Holds five drawable resource ids, set in the constructor.
	 */
	private int[] ds;

	private List<LoanType> data;

	public BorrowAdapter(Context context, List<LoanType> data) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		ds = new int[] { R.drawable.icon_borrow_shi,
				R.drawable.icon_borrow_xin, R.drawable.icon_borrow_jing,
				R.drawable.icon_borrow_miao, R.drawable.icon_borrow_bao };
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public LoanType getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_borrow, null);
			holder.borrow_head_iv = (ImageView) convertView
					.findViewById(R.id.borrow_head_iv);
			holder.borrow_right_iv = (ImageView) convertView
					.findViewById(R.id.borrow_right_iv);

			holder.expandable_toggle_button = (TextView) convertView
					.findViewById(R.id.expandable_toggle_button);
			holder.tv_borrow_info = (TextView) convertView
					.findViewById(R.id.tv_borrow_info);
			holder.borrow_info_tv = (TextView) convertView
					.findViewById(R.id.borrow_info_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoanType loan = data.get(position);
		holder.expandable_toggle_button.setText(loan.getName());
		holder.tv_borrow_info.setText(loan.getFitCrowd());
		// fromHtml turns the br tags into line breaks and the font tag into red text.
		holder.borrow_info_tv.setText(Html.fromHtml(getHtml(loan)));

		String url = loan.getSmallImageFilename();
		// Each bind passes this row's ImageView, so a recycled row is redrawn with the current
		// item's image URL.
		ImageManager.getInstance().displayImage(Utils.getImageUrl(url),
				holder.borrow_head_iv, ImageManager.getNewsHeadOptions());
		return convertView;
	}

	private String getHtml(LoanType loan) {
		// The regex "\\r\\n" matches a CRLF pair, so those line breaks become br tags. For
		// example, conditions "A\r\nB" with a range of 1000 to 5000 give "申请人条件<br>A<br>B<br><font
		// color=\"red\">借款额度：1000 - 5000元</font>". getApplicantCondition must not return null, or
		// replaceAll throws.
		String s = "申请人条件<br>" + loan.getApplicantCondition().replaceAll("\\r\\n", "<br>")
				+ "<br><font color=\"red\">借款额度：" + loan.getMinAmount() + " - " + loan.getMaxAmount() + "元</font>";
		return s;
	}

	final class ViewHolder {
		public ImageView borrow_head_iv;
		public ImageView borrow_right_iv;
		public TextView expandable_toggle_button;

		public TextView tv_borrow_info;
		public TextView borrow_info_tv;
	}
}
