/*
 * Shows the user's funds records as an expandable list with pull-down refresh and pull-up paging,
 * filtered by a type spinner and an optional start and end date. Each refresh or page load calls
 * request(), which sends the filters and the next page number; the reply comes back to the
 * Handler, which fills FundsAdapter and moves the page counter forward. The two date fields share
 * one ClearDateDialog, and onClick chooses which field and which [year, month, day] array that
 * dialog writes to. The page and refresh fields link the request to how the Handler applies its
 * result.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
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
import com.quanotix.entity.FundsRecords;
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

/***
 * <p><b>描述：</b> 资金记录 </p>
 *
 */
public class FundsActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>{
	
	private RequestQueue requen;
	private FundsAdapter mainAdp;
	private PullToRefreshExListView ptfex;
	private ActionSlideExpandableListView actv;
	/**
	 * Advanced by the Handler only after a non-empty result arrives, so a failed load is tried
	 * again with the same page.
	 */
	private int page =1;//即将要请求的页数
	/**
	 * True for pull-down, so the Handler clears the old rows before it adds the new page.
	 */
	private boolean refresh;//刷新还是加载
	private Spinner sp;
	private TextView time1,time2;
	private ClearDateDialog dateDialog;//时间选择组件
	private TextView curTv;//当前正在选择时间的文本框
	/**
	 * Each array holds [year, zero-based month, day] for the start and end fields; both start as
	 * today's date.
	 */
	private int[] timeField,timeField2;//时间数组
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(FundsActivity.this, null, R.string.zjjl,
                true, 0, R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		Calendar calen = Calendar.getInstance();
		timeField = new int[]{calen.get(Calendar.YEAR),calen.get(Calendar.MONTH),calen.get(Calendar.DAY_OF_MONTH)};
		L.d(timeField[0]+"  "+timeField[1]+"  "+timeField[2]);
		timeField2 = new int[]{calen.get(Calendar.YEAR),calen.get(Calendar.MONTH),calen.get(Calendar.DAY_OF_MONTH)};
		L.d(timeField[0]+"  "+timeField[1]+"  "+timeField[2]);
		initView();
		// Starts a pull-down refresh so the first page loads with the default filters.
		ptfex.doPullRefreshing(false, 0);
	}
	@SuppressLint("NewApi")
	private void initView()
	{
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		actv = ListViewUtils.getExListView(ptfex, true, this);
		mainAdp = new FundsAdapter(this);
		actv.setAdapter(mainAdp, R.id.funds_expand_key, R.id.funds_expand_target);
		ptfex.setOnRefreshListener(this);
		
		
		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);
		
		sp = (Spinner) findViewById(R.id.funds_spinner);
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList<String>());
		cus.addAll(getResources().getStringArray(R.array.funds_type));
		sp.setAdapter(cus);
		findViewById(R.id.search).setOnClickListener(this);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 200 carries data; for any other message, and after a JSON error, the
			// list is left as it was, but both refresh indicators are still reset below.
			if(msg.what == 200){
					try {
						JSONObject job = (JSONObject) msg.obj;
						int totalNum = job.getJSONObject("page").getInt("totalCount");
						if(refresh){
							mainAdp.clear();
						}
						if(totalNum>0){
							mainAdp.addAll(JSON.parseArray(job.getJSONObject("page").getJSONArray("page").toString(), FundsRecords.class));
							ptfex.setLastUpdatedLabel(Utils.getCurDate());
							page++;
						}
						mainAdp.notifyDataSetChanged();
						// Paging stops once the rows shown reach totalCount; with a totalCount of
						// 0 it stops at once, because 0 >= 0.
						if(mainAdp.getCount()>=totalNum)
						{
							ptfex.setHasMoreData(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			ptfex.onPullDownRefreshComplete();
			ptfex.onPullUpRefreshComplete();
			
		}
	};
	private void request()
	{
		Map<String, String> mp = DataHandler.getNewParameters("97");
		BaseApplication bba = (BaseApplication) getApplication();
		mp.put("id", ""+bba.getUser_2().getId());
		mp.put("currPage", ""+page);
		// The purpose filter is the spinner's position in the funds_type array.
		mp.put("purpose", ""+sp.getSelectedItemPosition());
		String startTime = time1.getText().toString();
		String lastTime = time2.getText().toString();
		// Both dates are sent as the text shown in their fields, in yyyy-MM-dd form or empty after
		// the dialog is cleared.
		mp.put("startTime", startTime);
		mp.put("lastTime", lastTime);
		DataHandler.sendListRequest(requen, mp, this, handler);
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = true;
		// Start again from the first page so the cleared list is rebuilt from the top.
		page = 1; //每次下拉刷新为第一页
		request();
	}
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = false;
		// Keeps the current page value, which the last successful load already moved forward.
		request();
		
	}
	private class FundsAdapter extends BaseAdapter
	{
		private Context context;
		private List<FundsRecords> data;
		/**
		 * Short form for the row header; long form for the expanded detail.
		 */
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat longFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private LayoutInflater layout;
		private String[] mTypes;
		public FundsAdapter(Context ct)
		{
			context = ct;
			data = new ArrayList<FundsRecords>();
			layout = LayoutInflater.from(ct);
			mTypes = ct.getResources().getStringArray(R.array.transaction_type);
		}
		public void clear()
		{
			data.clear();
		}
		public void addAll(List<FundsRecords> list)
		{
			data.addAll(list);
		}
		@Override
		public int getCount() {
			
			return data.size();
		}

		@Override
		public FundsRecords getItem(int position) {
			
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}
		@Override
		public View getView(int position, View v, ViewGroup pt) {
			ViewHolder vh ;
			// Reuses the recycled row's ViewHolder from its tag, so the view lookups happen only
			// when a row is first inflated.
			if(v == null)
			{
				v = layout.inflate(R.layout.funds_record_list1, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.funds_arrow);
				vh.topAction = (TextView) v.findViewById(R.id.funds_action);
				vh.topNumber = (TextView) v.findViewById(R.id.funds_number);
				vh.topDate = (TextView) v.findViewById(R.id.funds_date);
				vh.jyje = (TextView) v.findViewById(R.id.funds_jyje);
				vh.jylx = (TextView) v.findViewById(R.id.funds_jylx);
				vh.zhze = (TextView) v.findViewById(R.id.funds_zhze);
				vh.czsj = (TextView) v.findViewById(R.id.funds_czsj);
				vh.dsje = (TextView) v.findViewById(R.id.funds_dsje);
				vh.djje = (TextView) v.findViewById(R.id.funds_djje);
				vh.kyye = (TextView) v.findViewById(R.id.funds_kyje);
				v.setTag(vh);
			} else
			{
				vh = (ViewHolder) v.getTag();
			}
			FundsRecords fd = getItem(position);
			vh.topAction.setText(fd.getName());
			// The sign depends on the type: when its distance from 2.5 is more than 1, "+" is
			// shown. Type 2 gives 0.5 and so "-"; types 1 and 4 give 1.5 and so "+".
			vh.topNumber.setText((Math.abs(fd.getType()-2.5)>1?"+":"-")+"￥"+T.parseDouble(fd.getAmount()));
			vh.topDate.setText(shortFormat.format(new Date(fd.getTime().getTime())));
			vh.jyje.setText("￥"+T.parseDouble(fd.getAmount()));
			// Type numbers start at 1 in transaction_type, so type 3 shows element 2; a type of 0
			// or less falls back to element 0.
			vh.jylx.setText(mTypes[fd.getType()-1<0?0:fd.getType()-1]);
			vh.zhze.setText("￥"+T.parseDouble(fd.getUser_balance()));
			vh.czsj.setText(longFormat.format(new Date(fd.getTime().getTime())));
			vh.dsje.setText("￥"+T.parseDouble(fd.getRecieve_amount()));
			vh.djje.setText("￥"+T.parseDouble(fd.getFreeze()));
			vh.kyye.setText("￥"+T.parseDouble(fd.getBalance()));
			return v;
		}
	}
	private class ViewHolder{
		ImageView arrow;
		TextView topAction,topNumber,topDate;
		
		TextView jyje,jylx,zhze,czsj,dsje,djje,kyye;
	}

	private int[] tf;
	@Override
	public void onClick(View v) {
		// Defaults to the end-date field; the time_one case overrides both values and then falls
		// through into the same dialog code.
		tf = timeField2;
		curTv = time2;
		L.d("********");
		switch(v.getId())
		{
		case R.id.time_one:
			curTv = time1;
			tf = timeField;
			// fall through: both date fields open the same dialog
		case R.id.time_two:
			// The dialog is built once, starting from the date of whichever field is opened first;
			// after that it is only reset to the chosen field's stored date.
			if(dateDialog == null){
				dateDialog = new ClearDateDialog(this, dateListen, tf[0], tf[1], tf[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					@Override
					public void onclear() {
						L.d("****** clear is run");
						// Clearing empties the field that is being edited now, but its stored
						// array keeps the last date that was picked.
						curTv.setText("");
						
					}
				});
			}else{
				dateDialog.updateDate(tf[0], tf[1], tf[2]);
			}
			dateDialog.show();
			break;
		case R.id.search: //搜索框查询功能
			// Reloads from page 1 through the pull-down path, using the current spinner and date
			// filters.
			ptfex.doPullRefreshing(false, 0);
			break;
		default:
			break;
		}
	}
	private DatePickerDialog.OnDateSetListener dateListen = 
			new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth,
				int mDay) {
			// Writes into whichever array onClick last chose, so the dialog opens on this date the
			// next time that field is edited.
			tf[0] =  mYear;
			tf[1] = mMonth; 
			tf[2] = mDay;
			StringBuilder sb = new StringBuilder();
			// The month is zero-based and gets one added, and both parts are padded to two digits:
			// month 2 and day 7 become "-03-07" after the year.
			sb.append(mYear).append("-")
			  .append((mMonth+1)<10?"0"+(mMonth+1):(mMonth+1)).append("-")
			  .append((mDay)<10?"0"+mDay:mDay);
			curTv.setText(sb.toString()) ;
		}
	};
}
