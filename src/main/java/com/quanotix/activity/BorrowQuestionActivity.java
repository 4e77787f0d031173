/*
 * Shows the questions other users asked about one borrowing listing, fetched page by page from the
 * server with Volley into a pull-to-refresh list. Pulling down requests page 1 through initListen,
 * which clears the list only on a non-empty answer. Pulling up requests the page after currPage
 * through loadMoreListen, which advances currPage only when that page has items. Both listeners
 * pass the response on to dataHandler, which appends rows and decides whether more pages exist.
 * The borrowId intent extra is used by every request and by the ask-a-question button.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.BorrowQuestionAdpter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人关于该借款标的提问
 */
public class BorrowQuestionActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	/**
	 * 提问列表
	 */
	public ListView mListView;
	// 下拉列表
	public PullToRefreshListView mpull;
	// 当前页数
	private int currPage = 1;

	// 列表适配器
	public BorrowQuestionAdpter mAdpater;

	/**
	 * 存储提问集合数据
	 */
	private List<Map<String, Object>> mData;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	// 初始化请求
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			try {
				int error = JSONManager.getError(jobj);
				if (error == -1) {
					if (jobj.getJSONArray("questionList").length() > 0) {
						mData.clear();
						currPage = 1;
						// 设置数据最后更新时间
						mpull.setLastUpdatedLabel(new SimpleDateFormat(
								"MM-dd HH:mm").format(new Date()));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when the error code is not -1; dataHandler then shows the empty-list
			// toast.
			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
		}
	};

	/**
	 * 加载更多请求
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		// Example: with currPage 1, a pull-up asks for page 2; if page 2 has items currPage
		// becomes 2, and if it is empty currPage stays 1, so the next pull-up asks for page 2
		// again.
		public void onResponse(JSONObject jobj) {
			try {
				int error = JSONManager.getError(jobj);
				if (error == -1) {
					if (jobj.getJSONArray("questionList").length() > 0) {
						currPage = currPage + 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrower_question);
		super.onCreate(savedInstanceState);
		TitleManager
				.showTitle(this, null,
						R.string.borrower_question_title, true,
						0,
						R.string.tv_back, 0);
	}

	/**
	 * Builds the list data, adapter and request queue, then starts a pull-down refresh that loads
	 * the first page; it relies on mpull, which findViews assigns.
	 */
	@Override
	protected void init() {
		super.init();
		mData = new ArrayList<Map<String, Object>>();
		mListView = getListView(mpull);
		mAdpater = new BorrowQuestionAdpter(this, mData);
		mListView.setAdapter(mAdpater);
		// One request queue per activity instance, used by every later setRequest call.
		requen = Volley.newRequestQueue(this);
		// 加载数据
		mpull.doPullRefreshing(true, 500);
	}

	/**
	 * 设置后续数据请求需要的参数参数
	 * 
	 * @param pageNo当前页数
	 * @param listen
	 */
	private void setRequest(int pageNo, Response.Listener<JSONObject> listen) {
		// Every request gets fresh base parameters plus the listing's borrowId and the wanted page
		// number; the error listener from DataHandler is also given mpull.
		paraMap = DataHandler.getNewParameters("13");
		String borrowId = getIntent().getExtras().getString("borrowId");
		paraMap.put("borrowId", String.valueOf(borrowId));
		paraMap.put("currPage", String.valueOf(pageNo));
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen,
				DataHandler.getEor(this, mpull));
		requen.add(request);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mpull = initPullRefresh(R.id.borrwer_pull, this);
		findViewById(R.id.borrower_ques_btn).setOnClickListener(this);
	}

	/**
	 * 数据处理
	 * 
	 * @param jobj
	 */
	private void dataHandler(JSONObject jobj) {
		// Rows are appended only when the error code is -1 and questionsNum is positive; any other
		// answer, including an empty load-more page, shows the empty-list toast and leaves the
		// rows untouched.
		int error = JSONManager.getError(jobj);
		if (error == -1 && JSONManager.getInt(jobj,"questionsNum") > 0) {
			JSONArray pageArr;
			try {
				pageArr = jobj.getJSONArray("questionList");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject j = pageArr.getJSONObject(i);
					Map<String, Object> m = JSONManager
							.getMapForJson(j);
					mData.add(m);
				}
				// A page shorter than 18 rows is taken as the last one: e.g. 12 rows turns off
				// further pull-up loading, while 18 rows keeps it on.
				if(pageArr.length() < 18){
					mpull.setHasMoreData(false);
				}else{
					mpull.setHasMoreData(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAdpater.notifyDataSetChanged();
			// The item click listener is attached once data exists; onItemClick itself does
			// nothing.
			mListView.setOnItemClickListener(this);
		}else {
			Toast.makeText(this, this.getString(R.string.borrower_question_list_empty),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化下拉刷新
	 */
	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		// Enables pull-up loading and routes both pull directions to the given listener.
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		// 允许下拉
		pullRefresh.setPullLoadEnabled(true);
		// 刷新
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.borrower_ques_btn:
			// Passes the listing's borrowId and bidUserIdSign extras on to the question-asking
			// screen; this local map is separate from the list data field.
			String borrowId = getIntent().getExtras().getString("borrowId");
			String bidUserIdSign  = getIntent().getExtras().getString("bidUserIdSign");
			Map<String, Object> mData = new HashMap<String, Object>();
			mData.put("borrowId", borrowId);
			mData.put("bidUserIdSign", bidUserIdSign);
			UIManager
					.switcher(this, BorrowerQuestionMsgActivity.class, mData);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, initListen);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(currPage + 1, loadMoreListen);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// DataHandler.update is a static flag; it is reset before refreshing so the reload happens
		// once each time the flag is set.
		if(DataHandler.update){
			DataHandler.update = false;
			mpull.doPullRefreshing(true, 500);
		}
	}

}
