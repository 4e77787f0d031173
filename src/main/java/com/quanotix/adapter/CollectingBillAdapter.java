/*
 * Binds a list of CollectingBillData records to item_collecting_bill rows, showing each bill's
 * title, transfer state, amounts, overdue periods and payback progress. getView reuses row views
 * through a ViewHolder kept in the view tag. It rewires the click listeners on every call so they
 * use the current position. The plus button opens one PopupWindow shared by all rows through
 * popWin and prev_plus; its items start CreditorTransferActivity or AddBlacklistActivity, and the
 * expandable area starts InvestDetailsActivity.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanotix.activity.AddBlacklistActivity;
import com.quanotix.activity.CreditorTransferActivity;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.bjwje.R;
import com.quanotix.entity.CollectingBillData;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回款中的账单的适配器
 * 
 */
public class CollectingBillAdapter extends BaseAdapter {

	/**
	 * Backing list, read by position in every method; the caller's list object is stored, not a
	 * copy.
	 */
	List<CollectingBillData> data;
	Context c;
	private LayoutInflater inflater;
	/**
	 * One popup for the whole adapter: opening it from any row replaces this reference, so only
	 * the latest popup is held.
	 */
	private PopupWindow popWin;
	private ImageButton prev_plus;

	public CollectingBillAdapter(Context context, List<CollectingBillData> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a ViewHolder stored as the tag; recycled
		// rows fetch that holder instead.
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载项布局
			convertView = inflater.inflate(R.layout.item_collecting_bill, null);
			holder.collecting_bill_title = (TextView) convertView
					.findViewById(R.id.collecting_bill_title);
			holder.collecting_bill_state = (TextView) convertView
					.findViewById(R.id.collecting_bill_state);
			holder.collecting_bill_num = (TextView) convertView
					.findViewById(R.id.collecting_bill_num);
			holder.collecting_bill_total = (TextView) convertView
					.findViewById(R.id.collecting_bill_total);
			holder.collecting_bill_already = (TextView) convertView
					.findViewById(R.id.collecting_bill_already);
			holder.collecting_bid_remain = (TextView) convertView
					.findViewById(R.id.collecting_bid_remain);
			holder.collecting_bill_pro = (TextView) convertView
					.findViewById(R.id.collecting_bill_pro);
			holder.collecting_bill_overdue = (TextView) convertView
					.findViewById(R.id.collecting_bill_overdue);
			holder.collecting_expandable = convertView
					.findViewById(R.id.collecting_expandable);

			// 保存
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CollectingBillData child = data.get(position);

		final int status = child.getTransfer_status();

		if (status == -1) {
			holder.collecting_bill_state.setText(inflater.getContext()
					.getString(R.string.records_bill_status_transfer));
		} else if (status == 0) {
			holder.collecting_bill_state.setText(inflater.getContext()
					.getString(R.string.records_bill_status_normal));
		} else if (status == 1) {
			holder.collecting_bill_state.setText(inflater.getContext()
					.getString(R.string.records_bill_status_transfer_ing));
		}

		holder.collecting_bill_title.setText(child.getTitle());
		// Amount still to collect is receiving minus received, run through
		// StringManager.parseDouble; for example 1000.0 receiving and 250.0 received gives
		// parseDouble(750.0) after the ￥ sign, and the same value fills collecting_bid_remain.
		holder.collecting_bill_num
				.setText("￥"
						+ StringManager.parseDouble(child.getReceiving_amount()
								- child.getHas_received_amount()));
		holder.collecting_bill_total.setText("￥"
				+ StringManager.parseDouble(child.getReceiving_amount()));
		// The received amount is appended without parseDouble, so it appears in Java's default
		// string form for its type.
		holder.collecting_bill_already.setText("￥"
				+ child.getHas_received_amount());
		holder.collecting_bill_overdue.setText(child.getOverdue_payback_period());
		holder.collecting_bid_remain
				.setText("￥"
						+ StringManager.parseDouble(child.getReceiving_amount()
								- child.getHas_received_amount()));

		// 一次性还款标的和秒标进度设置为1/1
		if (child.getPeriod_unit() == 1 || child.getIs_sec_bid()) {
			holder.collecting_bill_pro.setText(child.getHas_payback_period()
					+ "/" + 1);
		} else {
			// Other bills show paid periods over total periods, so 2 paid of 6 gives 2/6.
			holder.collecting_bill_pro.setText(child.getHas_payback_period()
					+ "/" + child.getPeriod());
		}

		// The plus button is looked up on every bind rather than cached in the holder, and its
		// listener is replaced each time so it captures this call's position, status and child.
		final ImageButton plus = (ImageButton) convertView
				.findViewById(R.id.collecting_bill_plus);

		plus.setOnClickListener(new View.OnClickListener() {

			private Context c;

			// 只有未债权转让的账单可以转让
			@Override
			public void onClick(View v) {

				if (prev_plus != null) {
					prev_plus = null;
				}

				// 如果弹出框是show状态
				if (popWin != null && popWin.isShowing()) {
					// 使当前弹出框消失
					popWin.dismiss();

					// 前一个按钮不是当前按钮时不再打开弹出框
					if (prev_plus != plus) {
						return;
					}
				}
				prev_plus = plus;
				View popView = inflater.inflate(
						R.layout.popwindow_collecting_bill, null);

				int height = 0;
				// Only a bill with status 0 and a transfers_id of 0 offers transfer, giving a
				// two-item popup twice the button height; otherwise the transfer item is hidden
				// and the popup is one button high, e.g. 96 or 48 px for a 48 px button.
				if (status == 0 && child.getTransfers_id() == 0) {
					height = plus.getHeight() * 2;
				} else {//显示一个不能转让
					View transfer = popView
							.findViewById(R.id.collected_bill_transfer);
					transfer.setVisibility(View.GONE);
					height = plus.getHeight();
				}
				// Popup matches the button width, is not focusable, and drops down below the
				// button.
				popWin = new PopupWindow(popView, plus.getWidth(), height,
						false);
				
				popWin.showAsDropDown(plus);

				//popwindow的债权转让点击事件
				View transfer = popView
						.findViewById(R.id.collected_bill_transfer);
				transfer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Dismisses before launching; the map carries bid id, bill id and the
						// remaining capital, computed the same way as the row amount.
						popWin.dismiss();

						Map<String, Object> p = new HashMap<String, Object>();
						p.put("bid_id", data.get(position).getBid_id());
						p.put("id", data.get(position).getId());
						p.put(
								"collectCapital",
								StringManager.parseDouble(data.get(position)
										.getReceiving_amount()
										- data.get(position)
												.getHas_received_amount()));
						// The adapter's c is named explicitly because the enclosing listener
						// declares its own c field, which would otherwise shadow it; the context
						// must be an Activity or the cast throws ClassCastException.
						UIManager.switcher((Activity) CollectingBillAdapter.this.c,
								CreditorTransferActivity.class, p);
					}

				});

				// 加入黑名单
				TextView blacklist = (TextView) popView
						.findViewById(R.id.collecting_blacklist);
				blacklist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popWin.dismiss();
						Map<String, Object> p = new HashMap<String, Object>();
						p.put("bid_id", data.get(position).getBid_id());
						p.put("name", data.get(position).getName());
						UIManager.switcher((Activity) CollectingBillAdapter.this.c,
								AddBlacklistActivity.class, p);
					}
				});
			}
		});

		// findViewById on a view returns that view itself when its id matches, so this sets the
		// listener on the cached expandable view; a click opens InvestDetailsActivity with the bid
		// id and page_type 0.
		holder.collecting_expandable.findViewById(R.id.collecting_expandable)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Map<String, Object> p = new HashMap<String, Object>();
						p.put("borrowId", data.get(position).getBid_id());
						p.put("page_type", 0);
						UIManager.switcher((Activity) c,
								InvestDetailsActivity.class, p);
					}
				});

		return convertView;
	}

	/** 存放控件 **/
	final class ViewHolder {

		public TextView collecting_bill_title;
		public TextView collecting_bill_state;
		public TextView collecting_bill_plus;
		public ImageView collecting_bill_right_iv;
		public ImageView collecting_bill_type;
		public TextView collecting_bill_num;
		public TextView collecting_bill_total;
		public TextView collecting_bill_already;
		public TextView collecting_bid_remain;
		public TextView collecting_bill_pro;
		public TextView collecting_bill_overdue;
		private View collecting_expandable;
	}

}
