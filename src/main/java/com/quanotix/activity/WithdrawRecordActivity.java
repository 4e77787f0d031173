/*
 * Shows the user's withdrawal history as a paged pull-to-refresh expandable list, filtered by a
 * type spinner and optional begin and end dates. A pull-down resets to page one and replaces the
 * rows once the reply arrives. A pull-up asks for the next page and appends it, and page advances
 * only after a successful non-empty reply. Both date labels share one date dialog: onClick points
 * tf and curTv at the field being edited, and the dialog's listener writes the chosen date back
 * through those same references. MyAdapter builds the rows from WithdrawRecord objects parsed with
 * fastjson.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.dialog.ClearDateDialog;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.WithdrawRecord;
import com.quanotix.manager.L;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;
import com.quanotix.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: WithdrawRecordActivity.java
 * Description:  提现记录
 */

public class WithdrawRecordActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {
	/**
	 * The next page to request, counted from 1.
	 */
	private int page = 1;
	private TextView time1, time2;
	private PullToRefreshExListView ptfex;
	private ActionSlideExpandableListView actv;
	private RequestQueue requen;
	private MyAdapter mainAdp;
	/**
	 * True while the current load is a pull-down. It decides whether the reply replaces the rows
	 * and which refresh indicator gets closed.
	 */
	private boolean refresh;
	private Spinner sp;
	/**
	 * The date array that the open dialog edits; onClick sets it together with curTv.
	 */
	private int[] tf;
	private TextView curTv;
	/**
	 * Begin date as year, zero-based month and day; timeField2 holds the end date. Both start at
	 * today.
	 */
	private int[] timeField;
	private int[] timeField2;
	private ClearDateDialog dateDialog; // 时间选择器对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(this, null, R.string.withraw_record, true, 0, R.string.back, 0);
		requen = Volley.newRequestQueue(this);

		Calendar calen = Calendar.getInstance();
		timeField = new int[] { calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);

		timeField2 = new int[] { calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);

		initView();
		// Starts the first load through the list's own refresh call instead of calling request
		// directly.
		ptfex.doPullRefreshing(false, 0);
	}

	@SuppressLint("NewApi")
	private void initView() {
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		ptfex.setScrollLoadEnabled(false);
		actv = (ActionSlideExpandableListView) ListViewUtils.getExListView(ptfex, true, this);

		mainAdp = new MyAdapter(this);
		actv.setAdapter(mainAdp, R.id.funds_expand_key, R.id.funds_expand_target);
		ptfex.setOnRefreshListener(this);

		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);

		sp = (Spinner) findViewById(R.id.funds_spinner);
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		cus.addAll(getResources().getStringArray(R.array.withdraw_type)); 
		sp.setAdapter(cus);

		findViewById(R.id.search).setOnClickListener(this);
	}

	/**
	 * 请求数据
	 * **/
	private void request() {
		Map<String, String> mp = DataHandler.getNewParameters("146");
		BaseApplication bba = (BaseApplication) this.getApplication();
		mp.put("user_id", bba.getUser_2().getId() + "");

		mp.put("currPage", page + "");
		// Sends the spinner position minus two: position 0 gives "-2", position 2 gives "0" and
		// position 3 gives "1".
		mp.put("type", sp.getSelectedItemPosition() - 2 + "");

		// Sends the labels' text as it stands: yyyy-MM-dd once a date is picked, empty once
		// cleared.
		String beginTime = time1.getText().toString();
		String endTime = time2.getText().toString();

		mp.put("beginTime", beginTime);
		mp.put("endTime", endTime);
		L.d("******** " + DataHandler.getBuildUrl(mp));
		DataHandler.sendListRequest(requen, mp, this, hand);
	}

	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject job = (JSONObject) msg.obj;
				System.out.println("job: " + job);
				// Only what == 200 is parsed. Otherwise the rows stay as they are, but the
				// indicator is still closed below.
				if (msg.what == 200) {
					int totalNum = job.getJSONObject("records").getInt("totalCount");
					// The list is cleared only after a successful reply, so a failed pull-down
					// keeps the old rows.
					if (refresh)
						mainAdp.clear();
					if (0 < totalNum) {
						mainAdp.addAll(JSON.parseArray(job.getJSONObject("records").getJSONArray("page").toString(),
								WithdrawRecord.class));
						ptfex.setLastUpdatedLabel(Utils.getCurDate());
						// Example: if totalCount is 25 and each page held 10 rows, the row count
						// goes 10, 20, 25 and page goes 2, 3, 4. At 25 the check below turns off
						// more loading.
						page++;
					}
					mainAdp.notifyDataSetChanged();
					// A totalCount of 0 also ends loading, since 0 >= 0.
					if (mainAdp.getCount() >= totalNum) {
						ptfex.setHasMoreData(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A pull-up completion is signalled only while more data remains.
			if (refresh) {
				ptfex.onPullDownRefreshComplete();
			} else if (ptfex.hasMoreData()) {
				ptfex.onPullUpRefreshComplete();
			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = true;
		// Resets paging before the request, so page 1 is fetched with the current filters.
		page = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		// Keeps page as it is, since it already points past the last loaded page.
		refresh = false;
		request();
	}
	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Rows in display order. The handler changes them only through clear and addAll, then
		 * calls notifyDataSetChanged.
		 */
		private List<WithdrawRecord> data;
		private LayoutInflater layout;
		private String[] mTypes;
		private Context context;
		private java.text.SimpleDateFormat shortFormat = new java.text.SimpleDateFormat("MM-dd");
		private java.text.SimpleDateFormat longFormat = new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		public MyAdapter(Context ct) {
			context = ct;
			data = new ArrayList<WithdrawRecord>();
			layout = LayoutInflater.from(ct);
			mTypes = ct.getResources().getStringArray(R.array.withdraw_type);
		}

		public void clear() {
			data.clear();
		}

		public void addAll(List<WithdrawRecord> list) {
			data.addAll(list);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public WithdrawRecord getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when there is none to reuse, and caches the child views in the
			// tag. A reused row gets every field rewritten below.
			if (v == null) {
				v = layout.inflate(R.layout.item_withdraw_record, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.arrow);
				vh.status = (TextView) v.findViewById(R.id.withdraw_status);
				vh.topNumber = (TextView) v.findViewById(R.id.withdraw_amount);
				vh.topDate = (TextView) v.findViewById(R.id.withdraw_date);
				vh.bank = (TextView) v.findViewById(R.id.withdraw_bank);
				vh.account = (TextView) v.findViewById(R.id.withdraw_account);
				vh.apply = (TextView) v.findViewById(R.id.apply_time);
				vh.pay = (TextView) v.findViewById(R.id.pay_time);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			WithdrawRecord record = getItem(position);
			// Only status 2 shows as success; every other value shows as failure.
			if (record.getStatus() == 2) {
				vh.status.setText("状态：成功");
			} else {
				vh.status.setText("状态：失败");
			}
			vh.topNumber.setText("￥" + T.parseDouble(record.getAmount()));
			vh.topDate.setText((record.getTime() != null) ? shortFormat.format(new Date(record.getTime().getTime()))
					: "--");
			vh.bank.setText(record.getBank_name() + "");
			vh.account.setText(record.getAccount() + "");
			vh.apply.setText((record.getTime() != null) ? longFormat.format(new Date(record.getTime().getTime())) : "--");
			vh.pay.setText((record.getPay_time() != null) ? longFormat.format(new Date(record.getPay_time().getTime()))
					: "--");
			return v;
		}
	}

	private class ViewHolder {
		ImageView arrow; // 箭头
		TextView topDate, topNumber; // 上层布局日期、支出或收入额
		TextView bank, status, account; // 账户名和状态
		TextView apply, pay; // 申请时间和到账时间
	}

	@Override
	public void onClick(View v) {
		// Defaults to the end-date field. The time_one case overrides both values and then falls
		// through, with no break, into the shared dialog code.
		tf = timeField2;
		curTv = time2;
		L.d("********");
		switch (v.getId()) {
		// 始时间
		case R.id.time_one:
			curTv = time1;
			tf = timeField;
		case R.id.time_two:

			// The dialog is built once with the first clicked field's date and is later just moved
			// to tf's date, so one dialog serves both fields.
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(WithdrawRecordActivity.this, dateListen, tf[0], tf[1], tf[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {

					@Override
					public void onclear() {
						// curTv is read when clear is pressed, so this empties whichever label
						// opened the dialog last; the stored array keeps its date.
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(tf[0], tf[1], tf[2]);
			}
			dateDialog.show();

			break;

		// 搜索
		case R.id.search:
			// Reloads through the same refresh path as onCreate, and request then reads the
			// current spinner and date values.
			ptfex.doPullRefreshing(false, 0);
			break;

		default:
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
			// tf is the very array timeField or timeField2, so the next time that field's dialog
			// opens it starts on this date.
			tf[0] = mYear;
			tf[1] = mMonth;
			tf[2] = mDay;
			// The month is stored zero-based and shown plus one, and month and day are padded to
			// two digits: year Y, month 2, day 5 gives "Y-03-05".
			StringBuilder timeStr = new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay);
			curTv.setText(timeStr.toString());
		}
	};
}
