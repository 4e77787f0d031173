/*
 * Lists the bid records of one borrow in a pull-to-refresh list with paging. A pull-down requests
 * page 1; on code -1 it empties the rows and resets currPage before the new rows are appended. A
 * pull-up requests currPage + 1 and advances currPage only on a -1 reply with a positive totalNum.
 * Both replies go through dataHandler, which appends the entries of "list" and then "rList" to the
 * shared mData behind the adapter. dataHandler also decides from the size of "list" whether more
 * pages exist.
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
import com.quanotix.adapter.BorrowerRecordBidAdpter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowerRecordBidActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>
{

	public PullToRefreshListView mpull;
	public ListView mListView;
	private List<Map<String, Object>> mData;
	public BorrowerRecordBidAdpter mAdpater;

	/**
	 * Holds the last page counted as loaded. A failed load-more leaves it unchanged, so the next
	 * pull-up asks for the same page again.
	 */
	private int currPage = 1;

	private RequestQueue requen;

	private Map<String, String> paraMap;

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject jobj)
		{
			if (JSONManager.getError(jobj) == -1)
			{
				// Rows are cleared only on success, so a failed refresh keeps the old rows on
				// screen.
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
				        .format(new Date()));
			}
			dataHandler(jobj);
			// The refresh indicator is released for every reply, error codes included.
			mpull.onPullDownRefreshComplete();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject jobj)
		{
			if (JSONManager.getError(jobj) == -1)
			{
				// Example: with currPage 1, a pull-up asks for page 2. A -1 reply with totalNum 5
				// makes currPage 2, so the next pull-up asks for page 3; totalNum 0 leaves it at
				// 1.
				if (JSONManager.getInt(jobj, "totalNum") > 0)
					currPage++;
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_borrower_records_bill);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.borrower_records_bill_title, true,
		        0, R.string.tv_back, 0);
	}

	@Override
	protected void init()
	{
		super.init();
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<Map<String, Object>>();
		mpull = initPullRefresh(R.id.borrwer_records_bill, this);
		mListView = getListView(mpull);
		mAdpater = new BorrowerRecordBidAdpter(this, mData);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(this);
		// The first load is started here as a refresh, so it reaches the server through
		// onPullDownToRefresh like a manual pull.
		mpull.doPullRefreshing(true, 500);
	}

	/**
	 * The parameter shadows the currPage field. A fresh parameter map is built on every call, and
	 * get("borrowId").toString() throws when the extra is absent.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener)
    {
		paraMap = DataHandler.getNewParameters("12");
		String borrowId = getIntent().getExtras().get("borrowId").toString();
		paraMap.put("borrowId", new StringBuilder().append(borrowId)
		        .toString());
		
		paraMap.put("currPage", new StringBuilder().append(currPage)
		        .toString());
		

		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener, DataHandler.getEor(this, mpull));
		requen.add(request);
    }

	private void dataHandler(JSONObject jobj)
	{
		if (JSONManager.getError(jobj) == -1)
		{
			System.out.println("投标记录： "+jobj);
			try
            {
	            JSONArray arr = jobj.getJSONArray("list");
	            for(int i = 0; i < arr.length(); i++)
	            {
	            	Map<String, Object> m = JSONManager
							.getMapForJson(arr.getJSONObject(i));
					mData.add(m);
	            }
	            
	            // rList is read in its own try, so a missing rList still leaves the "list" rows
	            // added and the adapter notified.
	            try{
	            JSONArray rListArr = jobj.getJSONArray("rList");
	            if (rListArr.length() > 0)
	            {
					for (int i = 0; i < rListArr.length(); i++)
					{
						Map<String, Object> m = JSONManager
								.getMapForJson(rListArr.getJSONObject(i));
						mData.add(m);
					}
				} 
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
				mAdpater.notifyDataSetChanged();
				
				// Only the "list" entries count toward this check. For example, 17 list entries
				// plus 5 rList entries still mark the end of the data.
				if(arr.length() < 18){
					// 设置是否有更多数据
					mpull.setHasMoreData(false);
				}else{
					mpull.setHasMoreData(true);
				}
            } catch (JSONException e)
            {
	            e.printStackTrace();
            }
			
		} else
		{
			// Any non-success reply only shows a toast and leaves the current rows as they are.
			Toast.makeText(this, getString(R.string.tv_empty_info),
			        Toast.LENGTH_LONG).show();
		}
	}

	public PullToRefreshListView initPullRefresh(int resId,
	        PullToRefreshBase.OnRefreshListener<ListView> refreshListener)
	{
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		// Pull-up loading must be enabled for onPullUpToRefresh to be called.
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id)
	{
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		setRequest( 1, initListen);
	}

	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		setRequest(currPage + 1, loadMoreListen);
	}

}
