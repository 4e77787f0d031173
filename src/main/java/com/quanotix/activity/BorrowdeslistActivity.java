/*
 * Loads and lists the repayment history of one bill. On creation it builds the parameters for
 * action "88" from the logged-in user's id and the "billId" intent extra, then sends them through
 * a Volley queue unless the device is offline. The success listener turns each entry of the
 * response's page.page array into a Borrowdeslist and overwrites its title, amount, overdue mark,
 * status and repayment date. Each item is appended to the list the adapter was built on. The
 * adapter is attached to the ListView only after a complete successful parse, so the screen stays
 * empty on every other outcome.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.BorrowdeslistAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Borrowdeslist;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowdeslistActivity extends BaseActivity
{
	private ListView lv_borrowdes_list;

	private LinkedList<Borrowdeslist> listbdl;
	public BorrowdeslistAdapter bdldapter;

	private RequestQueue requen;
	private Map<String, String> BorrowDesMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_borrdes_list);
		TitleManager.showTitle(this, null, "历史还款情况", true, 0, R.string.tv_back,
		        0);
		// initView must run first, because the response listener later calls setAdapter on the
		// ListView it looks up.
		initView();
		initData();

	}

	void initView()
	{
		lv_borrowdes_list = (ListView) findViewById(R.id.lv_borrowdes_list);
	}

	void initData()
	{
		listbdl = new LinkedList<Borrowdeslist>();

		// The adapter wraps this same list, so rows appended in the listener show up once the
		// adapter is attached, with no separate notify call.
		bdldapter = new BorrowdeslistAdapter(this, listbdl);

		requen = Volley.newRequestQueue(this);

		BorrowDesMap = DataHandler.getNewParameters("88");
		BorrowDesMap.put(
		        "id",
		        ((BaseApplication) getApplication()).getUser_2().getId());
		// An intent without extras makes getExtras() return null and this line throw. A missing
		// billId becomes the text "null" through the StringBuilder below.
		String billId = getIntent().getExtras().getString("billId");
		BorrowDesMap.put("billId", new StringBuilder().append(billId)
		        .toString());

		// When offline, only a toast is shown; no request is sent and the list stays empty.
		if (!DataHandler.isNetworkConnected(this))
		{
			ToastManager.show(this, "无法连接到网络");
		} else
		{
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(BorrowDesMap), null, successLisen, errListen);
			requen.add(request);
		}
	}

	/**
	 * Field initializers run at construction, before onCreate, so both listeners are non-null when
	 * initData hands them to the request.
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>()
	{

		@Override
		public void onResponse(JSONObject response)
		{
			L.v("账单详情---88" + response.toString());

			// The '#' digits force no zeros, and the trailing space is a literal suffix. For
			// example, 1234.50 formats as "1234.5 " and 800.0 as "800 ".
			DecimalFormat df = new DecimalFormat("############.########### ");

			try
			{
				if (response.getInt("error") == -1)
				{
					if (!response.isNull("page"))
					{
						JSONObject pobj = response.getJSONObject("page");

						JSONArray jary = pobj.getJSONArray("page");

						for (int i = 0; i < jary.length(); i++)
						{

							JSONObject job = jary.getJSONObject(i);
							// This is the 1-based period number; the entry at i = 2 gets "(第3期)"
							// appended to its title.
							int k = i + 1;

							// fastjson fills whatever fields match first; the setters below then
							// replace five of them with reformatted values.
							Borrowdeslist bdl = JSON.parseObject(jary.getJSONObject(i).toString(),Borrowdeslist.class);

							String billtitle = job.getString("title") + " (第"+k+"期)";
							// getDouble throws when the key is missing. The catch below then ends
							// the loop before setAdapter, so nothing is displayed.
							Double billamount = job.getDouble("current_pay_amount");
							String overduemark = job.getString("overdue_mark");
							String status = job.getString("status");
							

							String repaymenttime = "";
							// The time is nested as an object whose "time" field holds
							// milliseconds; an absent or null value leaves an empty string.
							if (!job.isNull("repayment_time"))
							{
							long re_time = job.getJSONObject("repayment_time").getLong("time");
							repaymenttime = ActivityUtils.getSimpleDate(re_time);
							}

							bdl.setBillamount(df.format(billamount));
							bdl.setBilltitle(billtitle);
							bdl.setOverduemark(overduemark);
							bdl.setRepaymenttime(repaymenttime);
							bdl.setStatus(status);

							listbdl.add(bdl);
						}

						lv_borrowdes_list.setAdapter(bdldapter);
					}
				} else if (response.getInt("error") == -2)
				{
					UIManager.getLoginDialog(BorrowdeslistActivity.this,
					        R.string.please_login_expired);
				} else
				{
					// The error listener is invoked directly, so a server-side failure is logged
					// the same way as a network error before its "msg" is shown.
					errListen
					        .onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(BorrowdeslistActivity.this,
					        response.getString("msg"));
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener()
	{

		@Override
		public void onErrorResponse(VolleyError error)
		{
			L.d("activityHHH", "error: " + error.getMessage());

		}
	};
}
