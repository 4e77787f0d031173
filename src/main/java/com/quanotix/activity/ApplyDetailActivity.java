/*
 * Shows one over-limit application record and the review items attached to it. The "parcel" extra
 * fills the amount, time and reason right away; if it is absent, the screen shows a toast and
 * closes before any request is made. A list request with code 143 and the overBorrowId extra then
 * fetches the items. handData appends the parsed auditItems array to the adapter's backing list.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.adapter.ApplyRecordStuff;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.OverApplyRecord;
import com.quanotix.entity.StuffInApplyRecord;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：申请进度跟踪
 */
@SuppressWarnings("all")
public class ApplyDetailActivity extends BaseActivity {

	private ArrayList<StuffInApplyRecord> list;
	private List<Map<Long, String>> commit;
	private ApplyRecordStuff adp;//资料图片
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_detail);
		TitleManager.showTitle(this, null, R.string.detail,
				true, 0, R.string.tv_back, 0);
		list = new ArrayList<StuffInApplyRecord>();
		commit = new ArrayList<Map<Long, String>>();
		OverApplyRecord aor = getIntent().getParcelableExtra("parcel");
		if (aor == null) {
			ToastManager.showShort(this, "传值错误！");
			finish();
			return;
		}
		TextView amount = (TextView) findViewById(R.id.amount);
		TextView date = (TextView) findViewById(R.id.date);
		TextView reson = (TextView) findViewById(R.id.reson);
		// The amount goes through the s_yuan format string, and the time is printed as yyyy-MM-dd
		// HH:mm:ss in the device's default time zone.
		amount.setText(String.format(getString(R.string.s_yuan), aor.getAmount()));
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setText(sd.format(aor.getTime().getTime()));
		reson.setText(aor.getReason());
		ListView lv = (ListView) findViewById(R.id.list);
		adp = new ApplyRecordStuff(this, list);
		lv.setAdapter(adp);
		RequestQueue requen = Volley.newRequestQueue(this);
		Map<String, String> map = DataHandler.getNewParameters("143");
		// A missing overBorrowId extra is sent as "0".
		map.put("overBorrowId", getIntent().getLongExtra("overBorrowId", 0) + "");
		DataHandler.sendListRequest(requen, map, this, handData);
	}

	private Handler handData = new Handler() {
		// Parsed items are appended, never replaced, so every delivered message adds to the rows
		// already shown. A response without auditItems is only logged and changes nothing.
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				JSONArray jar = obj.getJSONArray("auditItems");
				List<StuffInApplyRecord> temp = JSON.parseArray(jar.toString(), StuffInApplyRecord.class);
				list.addAll(temp);
				adp.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};


}
