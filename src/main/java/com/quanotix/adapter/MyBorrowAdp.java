/*
 * Fills a list with borrowing entries. Each row shows a credit-level image, a side icon, a title,
 * an amount with a ￥ prefix, a period followed by its unit, a rate with a % suffix, and a pair of
 * item counts. getView reuses recycled rows through a ViewHolder stored in the view's tag, so the
 * findViewById lookups run only when a row is first inflated. Every later bind just rewrites the
 * holder's views from the entry at that position. The adapter keeps the caller's list by
 * reference, so changes made to it appear after notifyDataSetChanged.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.MyColleBorrowEnty;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.Utils;

import java.util.List;

public class MyBorrowAdp extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	int flag;
	private List<MyColleBorrowEnty> data;
	public MyBorrowAdp(Activity context, List<MyColleBorrowEnty> data,int flag) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data=data;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyColleBorrowEnty getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the entity's own id rather than the position, so an id stays tied to
		// its entry if the list is reordered.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the row layout's root layout_* attributes are not applied by the
			// list.
			convertView = inflater.inflate(R.layout.mycolletion_borrow, null);// 添加资源
			holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.creditLevel = (ImageView) convertView.findViewById(R.id.credit_level);
			holder.title = (TextView) convertView.findViewById(R.id.tv_invest_title);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_invest_money);
			holder.date = (TextView) convertView.findViewById(R.id.tv_invest_date);
			holder.rate = (TextView) convertView.findViewById(R.id.tv_invest_rate);
			holder.stuff = (TextView) convertView.findViewById(R.id.tv_invest_stuff);
			// The holder is stored as the tag, and the else branch depends on every recycled row
			// carrying one.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		MyColleBorrowEnty child = data.get(position);
		// A null entry skips all binding, so a recycled row keeps whatever the previous entry put
		// into it.
		if (child != null) {
			String url = child.getCreditLevel().getImageFilename();
			ImageManager
			.getInstance()
			.displayImage(
					Utils.getImageUrl(url),
					holder.creditLevel,
					ImageManager
					.getViewsHeadOptions());
			// Both images go through Utils.getImageUrl with the same view options; only the file
			// name differs.
			ImageManager
			.getInstance()
			.displayImage(
					Utils.getImageUrl(child.getSmall_image_filename()),
					holder.type,
					ImageManager
					.getViewsHeadOptions());
			holder.title.setText(child.getTitle());
			holder.money
					.setText("￥"+StringManager.parseAmount(child.getAmount()));
			// The period and the unit text returned by PersonUtils are joined with no separator
			// between them.
			holder.date.setText(child.getPeriod()
					+ PersonUtils.getTimeUnit(child.getPeriod_unit(), context));
			holder.rate.setText(child.getApr()+"%");
			// Shows the two counts as "x/y", e.g. counts of 2 and 5 give "2/5".
			holder.stuff.setText(child.getUser_item_count_true()+"/"+child.getProduct_item_count());
		}

		return convertView;
	}

	final class ViewHolder {
		public TextView title; //标题
		public ImageView creditLevel; //信用等级
		public TextView money; // 投资金额
		public TextView date; // 时间
		public TextView rate; // 年利率
		public TextView stuff; // 资料项认证
		public ImageView type; //边上图标	
	}
}
