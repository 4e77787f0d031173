/*
 * Backs a two-page pager in which each page is a pull-to-refresh list of CreditorTransferEntity
 * items loaded page by page from the server. Per-page state lives in arrays and lists indexed by
 * page: query code, next page number, refresh flag, list view, entity list, raw JSON list and
 * adapter. The list data outlives the views, which are created in instantiateItem and dropped in
 * destroyItem. A pull callback sets the flag and calls requestData, whose handler passes the reply
 * to onData; onItemClick picks a status activity for the tapped row.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.AssigneeStatusAuctionActivity;
import com.quanotix.activity.AssigneeStatusConfirmedActivity;
import com.quanotix.activity.AssigneeStatusFailureActivity;
import com.quanotix.activity.AssigneeStatusSuccessActivity;
import com.quanotix.activity.CreditorStatusConfirmedActivity;
import com.quanotix.activity.CreditorStatusFailureActivity;
import com.quanotix.activity.CreditorStatusNoPassActivity;
import com.quanotix.activity.CreditorStatusVerifyActivity;
import com.quanotix.activity.CreditorStutusSusseceeActivity;
import com.quanotix.activity.CreditorStutusTransferActivity;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditorTransferEntity;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的债权：第0页 我转让的债权(OPT 45)，第1页 我竞拍/受让的债权(OPT 53)
 */
public class CreditorPageAdater extends PagerAdapter implements
		OnRefreshListener<ListView>, OnItemClickListener {

	/**
	 * Indexed by page: OPTS[0] is used for page 0 and OPTS[1] for page 1.
	 */
	private static final String[] OPTS = { "45", "53" };

	/** 当前显示的页 */
	public int tabIndex;

	private Activity context;
	private RequestQueue requen;
	/**
	 * Next server page to request for each pager page; it is reset to 1 on pull-down and advanced
	 * after each non-empty reply.
	 */
	private int[] currPage = { 1, 1 };
	/**
	 * True while the pending request is a pull-down, which tells onData to replace the rows
	 * instead of appending.
	 */
	private boolean[] refresh = new boolean[2];
	/**
	 * An entry is null while its page is not instantiated, so onData and onRefresh check before
	 * using it.
	 */
	private PullToRefreshListView[] pullist = new PullToRefreshListView[2];
	private List<List<CreditorTransferEntity>> data = new ArrayList<List<CreditorTransferEntity>>();
	// 每项的原始json，取 sign/signId 用
	private List<List<JSONObject>> raw = new ArrayList<List<JSONObject>>();
	/**
	 * Each adapter wraps its data list directly, so the lists must be changed in place with clear
	 * and addAll, never replaced.
	 */
	private CreditorAdapter[] adapters = new CreditorAdapter[2];

	public CreditorPageAdater(Activity mContext) {
		context = mContext;
		requen = Volley.newRequestQueue(context);
		for (int i = 0; i < 2; i++) {
			data.add(new ArrayList<CreditorTransferEntity>());
			raw.add(new ArrayList<JSONObject>());
			adapters[i] = new CreditorAdapter(context, data.get(i));
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Only the view is dropped; the page's rows stay in data and raw and are shown again when
		// the page is re-created.
		pullist[position] = null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PullToRefreshListView pull = new PullToRefreshListView(context);
		pull.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		ListView list = ListViewUtils.getListView(pull, false, context);
		list.setAdapter(adapters[position]);
		// The page index is recovered as getId() - 1 in both pull callbacks and in onItemClick, so
		// the list and the pull view must both carry position + 1.
		list.setId(position + 1);
		list.setOnItemClickListener(this);
		pull.setId(position + 1);
		pull.setOnRefreshListener(this);
		container.addView(pull);
		pullist[position] = pull;
		// A refresh starts as soon as a page is created, so the page reloads each time the pager
		// re-instantiates it.
		pull.doPullRefreshing(false, 0);
		return pull;
	}

	/** 刷新当前页 */
	public void onRefresh() {
		// tabIndex is set from outside. If that page has no view at the moment, nothing happens.
		if (pullist[tabIndex] != null) {
			pullist[tabIndex].doPullRefreshing(false, 0);
		}
	}

	private void requestData(final int page) {
		Map<String, String> mp = DataHandler.getNewParameters(OPTS[page]);
		mp.put("id", ComAsk.getUser(context).getId() + "");
		// Read at send time: on pull-up it already holds the page after the last one loaded.
		mp.put("currPage", currPage[page] + "");
		DataHandler.sendListRequest(requen, mp, context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onData(page, msg);
			}
		});
	}

	private void onData(int page, Message msg) {
		PullToRefreshListView pull = pullist[page];
		try {
			if (msg.what == 200) {
				JSONObject job = (JSONObject) msg.obj;
				// Both lists are cleared together so that raw stays aligned by position with data,
				// which onItemClick relies on.
				if (refresh[page]) {
					data.get(page).clear();
					raw.get(page).clear();
				}
				JSONArray arr = job.getJSONArray("list");
				if (arr.length() > 0) {
					data.get(page).addAll(JSON.parseArray(arr.toString(),
							CreditorTransferEntity.class));
					for (int i = 0; i < arr.length(); i++) {
						raw.get(page).add(arr.getJSONObject(i));
					}
					// The page number advances only when rows arrive, so an empty reply asks for
					// the same page again on the next pull-up.
					currPage[page]++;
				}
				if (pull != null) {
					// For example, with totalNum 25 and 10 rows per reply, 20 loaded rows still
					// allow more, and after the third reply 25 is not greater than 25, so loading
					// stops.
					pull.setHasMoreData(job.getInt("totalNum") > data.get(page).size());
				}
				adapters[page].notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These run for every outcome, including a msg.what other than 200, so the refresh
		// indicators always stop.
		if (pull != null) {
			pull.setLastUpdatedLabel(Utils.getCurDate());
			pull.onPullDownRefreshComplete();
			pull.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		int page = refreshView.getId() - 1;
		refresh[page] = true;
		currPage[page] = 1;
		requestData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int page = refreshView.getId() - 1;
		refresh[page] = false;
		requestData(page);
	}

	/**
	 * 按债权状态打开对应的状态页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int page = parent.getId() - 1;
		// Positions outside the loaded rows are ignored, which also keeps the raw lookup below in
		// range.
		if (position < 0 || position >= data.get(page).size()) {
			return;
		}
		CreditorTransferEntity item = data.get(page).get(position);
		JSONObject json = raw.get(page).get(position);
		Map<String, Object> p = new HashMap<String, Object>();
		// sign is read from the raw JSON at the same index; optString gives an empty string when
		// the key is absent.
		p.put("sign", json.optString("sign"));
		p.put("transfer_price", item.getTransfer_price() + "");
		p.put("name", item.getTitle());
		Class<?> cls;
		if (page == 0) {
			// Statuses 1 and 2 open the same screen. Any status not listed, including an unknown
			// server value, falls through to the failure screen.
			switch (item.getStatus()) {
			case 0:
				cls = CreditorStatusVerifyActivity.class;
				break;
			case 1:
			case 2:
				cls = CreditorStutusTransferActivity.class;
				break;
			case -1:
				cls = CreditorStatusNoPassActivity.class;
				break;
			case 3:
				cls = CreditorStatusConfirmedActivity.class;
				break;
			case 4:
				cls = CreditorStutusSusseceeActivity.class;
				break;
			default:
				cls = CreditorStatusFailureActivity.class;
				break;
			}
		} else {
			// Page 1 also passes signId and max_price, and a null max price is sent as "0".
			p.put("signId", json.optString("signId"));
			p.put("max_price", item.getMax_price() == null ? "0" : item.getMax_price() + "");
			switch (item.getStatus()) {
			case 1:
			case 2:
				cls = AssigneeStatusAuctionActivity.class;
				break;
			case 3:
				cls = AssigneeStatusConfirmedActivity.class;
				break;
			case 4:
				cls = AssigneeStatusSuccessActivity.class;
				break;
			default:
				cls = AssigneeStatusFailureActivity.class;
				break;
			}
		}
		UIManager.switcher(context, cls, p);
	}
}
