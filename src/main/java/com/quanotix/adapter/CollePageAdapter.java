/*
 * Drives a two-page pager of favourites: page 0 holds a pull-to-refresh list of investment entries
 * and page 1 a list of debt-transfer entries, each filled from paged server requests.
 * instantiateItem builds each page's list, backing data and adapter, tags the list views with id 1
 * or 2, and starts a refresh at once. The refresh callbacks use that id to pick a page counter and
 * a Handler, and requestDate sends the request through DataHandler. The matching Handler replaces
 * or extends the data, advances the counter and ends the refresh. search, cancelColle and item
 * clicks use fields set only in instantiateItem, so the page must already have been built.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.InvestDetailsActivity;
import com.quanotix.activity.TransferInfoActivity;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.MyColleBorrowEnty;
import com.quanotix.entity.MyDebtRight;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏投资列表、债权转让列表适配器
 * 
 */
public class CollePageAdapter extends PagerAdapter implements OnRefreshListener<ListView>, OnItemClickListener{
	// 依附activity
	private Activity context;
	// 请求队列
	private RequestQueue requen;
	// 当前页
	private int[] currPage;
	// 布局加载器
	private LayoutInflater layout;
	// 收藏的投资数据
	private List<MyColleBorrowEnty> investData;
	// 收藏的债权数据
	private LinkedList<MyDebtRight> debtData;
	// 收藏的投资列表
	private PullToRefreshListView pullist;
	// 收藏的债权列表
	private PullToRefreshListView pullist1;
	// 收藏的投资列表适配器
	private MyBorrowAdp investAdapter;
	// 收藏的债权列表适配器
	private MyDebtAdp transferAdapter;
	
	/**
	 * Pull-down sets it true and pull-up sets it false; the handlers read it to decide whether to
	 * clear the list before adding the new page. One flag serves both pages.
	 */
	private boolean refresh;

	/**
	 * Its trimmed text is sent as the keywords filter on every request.
	 */
	private TextView tov;
	
	/**
	 * 构造方法，同时初始化数据
	 * @param mContext
	 * @param tv
	 */
	public CollePageAdapter(Activity mContext, TextView tv){
		context=mContext;
		layout=LayoutInflater.from(context);
		requen = Volley.newRequestQueue(context);
		// Index 0 is the next page to fetch for investments and index 1 for debt transfers; both
		// start at 1.
		currPage=new int[]{1,1};
		tov = tv;
	}
	
	// 只有两页数据
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		if(position==0){
			pullist=new PullToRefreshListView(context);
			pullist.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			ListView list=ListViewUtils.getListView(pullist, false, context);
			investData=new ArrayList<MyColleBorrowEnty>();
			investAdapter=new MyBorrowAdp(context, investData, 2);
			list.setAdapter(investAdapter);
			// Ids 1 and 2 let onItemClick and the refresh callbacks tell the pages apart; both the
			// inner ListView and the outer PullToRefreshListView get the id because clicks report
			// the former and refreshes the latter.
			list.setId(1);
			list.setOnItemClickListener(this);
			pullist.setId(1);
			pullist.setOnRefreshListener(this);
			container.addView(pullist, position);
			// Refreshing at once fills the page as soon as it is built; the inner list is
			// registered so the activity can show its context menu on it.
			pullist.doPullRefreshing(false, 0);
			context.registerForContextMenu(list);
			return pullist;
		}else{
			pullist1=new PullToRefreshListView(context);
			pullist1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			ListView list=ListViewUtils.getListView(pullist1, false, context);
			debtData=new LinkedList<MyDebtRight>();
			transferAdapter=new MyDebtAdp(context, debtData);
			list.setAdapter(transferAdapter);
			list.setId(2);
			list.setOnItemClickListener(this);
			pullist1.setId(2);
			pullist1.setOnRefreshListener(this);
			container.addView(pullist1, position);
			pullist1.doPullRefreshing(false, 0);
			context.registerForContextMenu(list);
			return pullist1;
		}
	}
	
	/**
	 * 发送请求加载数据
	 * @param bool true：加载投资数据，false：加载债权数据
	 */
	private void requestDate(boolean bool)
	{
		// Both kinds start from the "66" parameter set; the debt branch overrides OPT with "65"
		// and the page with the second counter. The chosen Handler decides which list the response
		// lands in.
		Map<String, String> mp=DataHandler.getNewParameters("66");
		mp.put("currPage", (currPage[0])+"");
		Handler hand;
		if(bool){
			hand= investHand; // 投资
		}else{
			mp.put("OPT", "65");
			hand= debtHand;  // 债权
			mp.put("currPage", (currPage[1])+"");
		}
		String key=tov.getText().toString().trim();
		// An empty search box omits the keywords parameter entirely.
		if(!key.equals("")){
			mp.put("keywords", key);
		}
		mp.put("id", ComAsk.getUser(context).getId()+"");
		DataHandler.sendListRequest(requen, mp, context, hand);
	}
	
	// 加载数据
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh=true;
		if(refreshView.getId()==1)
		{
			// Resetting to page 1 means the handler's clear-then-append replaces the list with the
			// first page.
			currPage[0]=1;
			requestDate(true);
		}else{
			currPage[1]=1;
			requestDate(false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh=false;
		if(refreshView.getId()==1)
		{
			// The counter is left as is so the next page is fetched; after two non-empty pages it
			// is 3.
			requestDate(true);
		}else{
			requestDate(false);
		}
	}
	
	public void search(int pos)
	{
		// Refreshes through doPullRefreshing, so a search runs through the pull-down path and
		// picks up the current keywords.
		if(pos==0)
		{
			pullist.doPullRefreshing(false, 0);
		}else{
			pullist1.doPullRefreshing(false, 0);
		}
	}
	
	/**
	 * 收藏投资和收藏债权列表项点击事件：查看投资详细信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it=new Intent();
		// 收藏的投资列表被点击
		if(parent.getId()==1){
			it.setClass(context, InvestDetailsActivity.class);
			it.putExtra("borrowId", investData.get(position).getId()+"");
		}else{
			// 收藏的债权列表被点击
			it.setClass(context, TransferInfoActivity.class);
			it.putExtra("id", debtData.get(position).getInvest_transfer_id()+"");
			it.putExtra("max_price", debtData.get(position).getMax_offer_price()+"");
		}
		context.startActivity(it);
	}
	
	/**
	 * 删除收藏数据
	 * @param x 0：投资  1：债权
	 * @param pos 列表位置
	 */
	public void cancelColle(int x,int pos)
	{
		// Removes the entry locally and redraws; no request is sent here.
		if(x==0)
		{
			investData.remove(pos);
			investAdapter.notifyDataSetChanged();
		}else{
			debtData.remove(pos);
			transferAdapter.notifyDataSetChanged();
		}
	}
	
	//收藏投资的handler
		private Handler investHand=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				try{
					// Only a message whose what is 200 is parsed; any other skips straight to
					// ending the refresh.
					if(msg.what==200)
					{
						JSONObject job=(JSONObject)msg.obj;
						if(refresh)
						{
							investData.clear();
						}
						List<MyColleBorrowEnty> list=JSON.parseArray(job.getJSONArray("list").toString(), MyColleBorrowEnty.class);
						if(list.size()>0)
						{
							investData.addAll(list);
							// The counter advances only on a non-empty page, so an empty result
							// asks for the same page next time.
							currPage[0]++;
						}
						int total=job.getInt("totalNum");
						// E.g. totalNum 25 with pages of 10 and a last page of 5: after the third
						// load 25 <= 25, so further pull-ups are disabled.
						if(total<=investData.size())
						{
							pullist.setHasMoreData(false);
						}
						investAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs outside the try, so the refresh indicators stop after success, a JSON error
				// or a non-200 message.
				pullist.setLastUpdatedLabel(Utils.getCurDate());
				pullist.onPullDownRefreshComplete();
				pullist.onPullUpRefreshComplete();
			}
		};
		
		
		//收藏债权转让的handler
		private Handler debtHand=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				try{
					if(msg.what==200)
					{
						JSONObject job=(JSONObject)msg.obj;
						if(refresh)
						{
							debtData.clear();
						}
						List<MyDebtRight> list=JSON.parseArray(job.getJSONArray("list").toString(), MyDebtRight.class);
						if(list.size()>0)
						{
							debtData.addAll(list);
							currPage[1]++;
						}
						int total=job.getInt("totalNum");
						if(total<=debtData.size())
						{
							// Same paging rule as the investment handler, applied to the debt
							// list.
							pullist1.setHasMoreData(false);
						}
						transferAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pullist1.setLastUpdatedLabel(Utils.getCurDate());
				pullist1.onPullDownRefreshComplete();
				pullist1.onPullUpRefreshComplete();
			}
		};
}
