/*
 * Binds a list of Invest entries to rows with a credit-level image, a hot badge, title, amount,
 * period, rate and a progress bar with a percent label. getView reuses rows through ViewHolder and
 * attaches a calculator click listener. That listener packs the entry's terms into a map and opens
 * CalcRateActivity through UIManager.switcher.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.activity.CalcRateActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.Invest;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.NumberProgressBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity because it is the value handed to UIManager.switcher when
	 * CalcRateActivity is opened.
	 */
	private Activity context;
	List<Invest> data;
	int flag;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public InvestAdapter(Activity context, List<Invest> data, int flag) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.flag = flag;
	}

	private LayoutInflater inflater;
	private DecimalFormat df = new DecimalFormat("###########0.0");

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_invest, null);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.iv_clac = (ImageView) convertView
					.findViewById(R.id.img_clac);
			holder.iv_hot = (TextView) convertView.findViewById(R.id.iv_hot);
			// The badge's background and text are set once, at inflation, because they are the
			// same on every row; only its visibility changes per bind.
			holder.iv_hot.setBackgroundResource(R.drawable.red_circle);
			holder.iv_hot.setText(R.string.invest_hot);
			holder.img_right = (TextView) convertView
					.findViewById(R.id.img_right);

			holder.title = (TextView) convertView
					.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_invest_date);
			holder.rate = (TextView) convertView
					.findViewById(R.id.tv_invest_rate);
			// Looked up with the same id as rate, so both fields refer to one view, and the text
			// set through apr is what shows.
			holder.apr = (TextView) convertView
					.findViewById(R.id.tv_invest_rate);
			holder.probar = (NumberProgressBar) convertView
					.findViewById(R.id.invest_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (flag == 1) {

			holder.iv_clac.setVisibility(View.GONE);
		} else {
			holder.iv_clac.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so a reused row acts on its current position; the
		// entry is read from data at click time.
		holder.iv_clac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Invest child = data.get(position);
				Map<String, Object> p = new HashMap<String, Object>();
				// The amount is stored as a string, while the other terms keep the types their
				// getters return.
				p.put("amount", "" + child.getAmount());
				p.put("apr", child.getApr());
				p.put("periodUnit", child.getPeriod_unit());
				p.put("deadline", child.getPeriod());
				p.put("repayType", child.getRepayment_type_id());
				p.put("bonus_type", child.getBonus_type());
				p.put("bonus", child.getBonus());
				p.put("award_scale", child.getAward_scale());
				UIManager.switcher(context, CalcRateActivity.class, p);
			}
		});

		Invest child = data.get(position);
		// When the entry has no credit level, an empty name is passed to PersonUtils.getImgPath.
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath((child.getCreditLevel()) == null ? "" : child
						.getCreditLevel().getImage_filename()), holder.iv_type,
				ImageManager.getViewsHeadOptions());
		// Visibility is set on every bind so a reused row does not keep the badge of an earlier
		// hot entry.
		holder.iv_hot.setVisibility(child.getIs_hot() ? View.VISIBLE : View.GONE);
		holder.title.setText(child.getTitle());
		// The amount goes through StringManager.parseAmount, and the period's unit text comes from
		// PersonUtils.getTimeUnit using the inflater's context.
		holder.money.setText("￥" + StringManager.parseAmount(child.getAmount()));
		holder.date.setText(child.getPeriod()
				+ PersonUtils.getTimeUnit(child.getPeriod_unit(),
						inflater.getContext()));
		holder.apr.setText(child.getApr() + "%");

		// s drives the bar; the label uses the raw string with one decimal unless s is 100, so
		// "12.34" shows as "12.3%" and "99.96" shows as "100.0%".
		int s = PersonUtils.getSchedule(child.getLoan_schedule());
		holder.probar.setProgress(s);

		try {
			if (s == 100) {
				holder.img_right.setText(s + "%");
			} else {
				String s1 = df.format(Double.parseDouble(child
						.getLoan_schedule()));
				holder.img_right.setText(s1 + "%");
			}
		} catch (Exception e) {
			holder.img_right.setText(s + "%");
			e.printStackTrace();
		}

		return convertView;
	}

	final class ViewHolder {
		public ImageView iv_type;
		public ImageView iv_clac;
		public TextView title;
		public TextView date;
		public TextView money;
		public TextView rate;
		public TextView img_right;
		public TextView iv_hot;
		public TextView apr;
		private NumberProgressBar probar;
	}
}
