/*
 * Binds a LinkedList of FullInvest entries to rows showing a head image, a rate, a participant
 * count, a period and a title. getView reuses inflated rows through ViewHolder and reads each
 * value straight from data at the given position. Row ids are just positions.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.bjwje.R;
import com.quanotix.entity.FullInvest;
import com.quanotix.manager.ImageManager;
import com.quanotix.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class FullInvestAdapter extends BaseAdapter {

	Context c;
	LinkedList<FullInvest> data;

	public FullInvestAdapter(Context context, LinkedList<FullInvest> data) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private LayoutInflater inflater;
	private DecimalFormat df = new DecimalFormat(
			"############.########### ");

	protected ImageLoader imageLoader = ImageLoader.getInstance();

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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_full_invest, null);
			holder.img = (CircleImageView) convertView
					.findViewById(R.id.img_head);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_invest_money);
			holder.people = (TextView) convertView
					.findViewById(R.id.tv_invest_people);
			holder.rate = (TextView) convertView
					.findViewById(R.id.tv_invest_rate);
			holder.titletv = (TextView) convertView
					.findViewById(R.id.full_titletv);
			holder.tv_invest_time = (TextView) convertView
					.findViewById(R.id.tv_invest_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The money view gets getApr() followed by a percent sign, so an apr of 8.5 shows as
		// "8.5%".
		holder.money.setText(data.get(position).getApr() + "" + "%");
		// Html.fromHtml bolds only the count, so 12 shows as a bold 12 followed by the
		// participants label.
		holder.people.setText(Html.fromHtml("<b>" + data.get(position).getNum()
				+ "</b>" + "  人参加"));
		// Period and title are set inside one try, so an exception in either is only printed and
		// the reused row keeps its earlier text.
		try {

			// Unit -1 gets the year suffix, 0 the month suffix and 1 the day suffix; no other unit
			// sets the time text.
			if (data.get(position).getPeriod_unit() == -1) {
				holder.tv_invest_time.setText(data.get(position).getPeriod()
						+ "年");
			} else if (data.get(position).getPeriod_unit() == 0) {

				holder.tv_invest_time.setText(data.get(position).getPeriod()
						+ "个月");
			}
			if (data.get(position).getPeriod_unit() == 1) {

				holder.tv_invest_time.setText(data.get(position).getPeriod()
						+ "日");
			}

			// A null or empty title is written as empty text, so a reused row does not keep the
			// previous title.
			if (data.get(position).getTitle() != null
					&& !data.get(position).getTitle().equals("")) {
				holder.titletv.setText("" + data.get(position).getTitle());
			} else {
				holder.titletv.setText("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The image filename is handed to ImageManager unchanged, with no URL built around it.
		ImageManager.getInstance().displayImage(
				data.get(position).getBid_image_filename(), holder.img,
				ImageManager.getNewsHeadOptions());

		return convertView;
	}

	final class ViewHolder {
		public CircleImageView img;
		public TextView money;
		public TextView people;
		public TextView rate;
		public TextView titletv;
		public TextView tv_invest_time;
	}
}
