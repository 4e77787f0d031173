/*
 * Shows home-page investment entries given as maps, each row with a type image, title, amount,
 * date, rate, a badge and a progress bar with a percent label. getView reads values by string key
 * from the map at the position, so the keys it uses must be present. Rows are reused through
 * ViewHolder.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.bjwje.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.view.NumberProgressBar;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class HomeInvestAdapter extends BaseAdapter {

	Context c;
	List<Map<String, Object>> data;
	int flag;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public HomeInvestAdapter(Context context, List<Map<String, Object>> data,
			int flag) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
		this.flag = flag;
	}

	private LayoutInflater inflater;
	private DecimalFormat df = new DecimalFormat("###########0.0");

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return data == null ? 0 : data.size();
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
			convertView = inflater.inflate(R.layout.item_invest, null);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_invest_date);
			holder.img_right = (TextView) convertView
					.findViewById(R.id.img_right);
			holder.invest_progress = (NumberProgressBar) convertView
					.findViewById(R.id.invest_progress);
			holder.rate = (TextView) convertView
					.findViewById(R.id.tv_invest_rate);
			holder.iv_hot = (TextView) convertView.findViewById(R.id.iv_hot);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		Map<String, Object> child = data.get(position);

		// The cast unboxes the value, so a missing resid key throws here before anything is bound.
		int type = (Integer) child.get("resid");
		String reting = child.get("creditRating") + "";
		if (reting.equals("a")) {
		} else if (reting.equals("aa")) {
		} else if (reting.equals("aaa")) {
		} else if (reting.equals("b")) {
		} else if (reting.equals("bb")) {
		} else if (reting.equals("bbb")) {
		} else if (reting.equals("c")) {
		} else if (reting.equals("bb")) {
		}

		// The title, money, date and rate keys are read with toString, so each must map to a
		// non-null value.
		holder.title.setText(child.get("title").toString());
		holder.money.setText("￥" + child.get("money").toString());
		holder.date.setText(child.get("date").toString());
		// The rate string may carry HTML markup, which Html.fromHtml renders.
		holder.rate.setText(Html.fromHtml(child.get("rate").toString()));
		// The badge is shown with the same text on every row.
		holder.iv_hot.setVisibility(View.VISIBLE);
		holder.iv_hot.setText("优");

		// The integer s drives the progress bar, while the label below is built from the raw
		// string.
		int s = PersonUtils.getSchedule(child.get("loan_schedule").toString());
		holder.invest_progress.setProgress(s);

		try {
			// At 100 the label is the integer; otherwise the raw value is reformatted with one
			// decimal, so "45.678" becomes "45.7%" and "3" becomes "3.0%".
			if (s == 100) {
				holder.img_right.setText(s + "%");
			} else {
				String s1 = df.format(Double.parseDouble(child.get(
						"loan_schedule").toString()));
				holder.img_right.setText(s1 + "%");
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.img_right.setText(s + "%");
		}
		// The image filename is passed to ImageManager unchanged.
		ImageManager.getInstance().displayImage(
				data.get(position).get("imageFilename").toString(),
				holder.iv_type, ImageManager.getNewsHeadOptions());

		return convertView;
	}

	final class ViewHolder {
		public ImageView iv_type;
		public TextView title;
		public TextView date;
		public TextView money;
		public TextView rate;
		public TextView iv_hot;
		public TextView img_right;
		public NumberProgressBar invest_progress;
	}
}
