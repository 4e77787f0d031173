/*
 * Shows the details of one audit material fetched from the server and lets the user submit a new
 * photo when it is not valid. onCreate binds the views and initData sends the detail request, and
 * successLisen fills the text views and adds one image view for each productNames entry. The
 * submit button opens a camera or album action sheet. The picked photo goes through MediaManager
 * to handler, then to DataHandler.sendUploadRequest, then to uploadComplete, which sends a second
 * request whose answer reaches successLisen1. ChecDeskMap and requen are shared by both requests,
 * and resultCode is what the back button returns to the caller.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CheckInfo;
import com.quanotix.entity.StuffInApply;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_image;
	private TextView tv_auditItemName;
	private TextView tv_status;
	private TextView tv_period;
	private TextView tv_creditScore;
	private TextView tv_expireTime;
	private TextView tv_time;
	private TextView tv_auditTime;
	private TextView tv_auditCycle;
	private TextView tv_productNames;
	private TextView tv_suggestion;

	private String productNames;
	private String auditItemName;
	private String creditScore;
	private String auditCycle;
	private String period;
	private String status;
	private String expireTime;
	private String time;
	private String auditTime;
	private RequestQueue requen;
	private LinkedList<CheckInfo> listCheckInfo;
	/**
	 * Holds the detail-request parameters built in initData until uploadComplete replaces it with
	 * the upload-request parameters.
	 */
	private Map<String, String> ChecDeskMap;
	private String DOMAIN;
	/**
	 * mark goes with the detail request and sign with the upload request; both come from the
	 * launching intent's extras.
	 */
	private String mark;
	private String sign;
	private Button mButton;
	private Button tijiao_bt;
	private Dialog dialog;
	private Map<String, Object> mData;
	private ArrayList<StuffInApply> list;
	private List<Map<Long, String>> commit;
	/**
	 * Starts as RESULT_CANCELED, is set to RESULT_OK by a successful upload and back to
	 * RESULT_CANCELED by a failed one, and is what the title back button hands to setResult.
	 */
	private int resultCode = RESULT_CANCELED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_check_info_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_check_info_desc, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		tv_auditItemName = (TextView) findViewById(R.id.auditItemName);
		tv_status = (TextView) findViewById(R.id.status);
		tv_period = (TextView) findViewById(R.id.period);
		tv_creditScore = (TextView) findViewById(R.id.creditScore);
		tv_expireTime = (TextView) findViewById(R.id.expireTime);
		tv_time = (TextView) findViewById(R.id.time);
		tv_auditTime = (TextView) findViewById(R.id.auditTime);
		tv_auditCycle = (TextView) findViewById(R.id.auditCycle);
		tv_productNames = (TextView) findViewById(R.id.productNames);
		tv_suggestion = (TextView) findViewById(R.id.suggestion);
		mButton = (Button) findViewById(R.id.submit_bt);
		mButton.setOnClickListener(this);
	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		listCheckInfo = new LinkedList<CheckInfo>();
		// The activity must be launched with extras; getExtras() returns null otherwise and this
		// line throws.
		mark = getIntent().getExtras().getString("mark");
		sign = getIntent().getExtras().getString("sign");
		requen = Volley.newRequestQueue(this);
		ChecDeskMap = DataHandler.getNewParameters("95");
		ChecDeskMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		// Concatenating with "" turns a null mark into the text "null" rather than leaving the
		// parameter out.
		ChecDeskMap.put("mark", mark + "");
		// When offline only a toast is shown and no request is sent, so every label keeps its
		// layout text.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler
					.getBuildUrl(ChecDeskMap), null, successLisen, errListen);
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("查看审核资料详情---95" + response.toString());
			try {
				// An error value of -1 means success, -2 means the login has expired, and any
				// other value is a failure carrying a msg.
				if (response.getInt("error") == -1) {
					/* 拿数据 */
					auditItemName = response.getString("auditItemName");
					creditScore = response.getString("creditScore");
					auditCycle = response.getString("auditCycle");
					if (!response.isNull("suggestion")) {
						suggestion = response.getString("suggestion");
					}else{
						suggestion = "";
					}
					period = response.getString("period");
					status = response.getString("status");
					// Each date arrives as an object whose value sits under a nested time key,
					// formatted by ActivityUtils.getSimpleDate. A missing expireTime shows the
					// pending-review text and also clears any suggestion read above.
					if(!response.isNull("expireTime")){
						 long timesss = response.getJSONObject("expireTime").getLong("time");
						 expireTime = ActivityUtils.getSimpleDate(timesss);
					 }else{
						 expireTime = "待审核";
						 suggestion = "";
					 }
					// Unlike the other two dates, time has no fallback text.
					if(!response.isNull("time")){
						 long timess = response.getJSONObject("time").getLong("time");
						 time = ActivityUtils.getSimpleDate(timess);
					}
				
					 if(!response.isNull("auditTime")){
						 long times = response.getJSONObject("auditTime").getLong("time");
						 auditTime = ActivityUtils.getSimpleDate(times);
					 }else{
						 auditTime = "待审核";
					 }

					/* 绑定数据 */
					tv_auditItemName.setText("审核材料科目:" + auditItemName);
					// The status code becomes a label and sets the resubmit button: 1, 2 or 4 read
					// as valid and hide it, 3 reads as lapsed and shows it, and any other value
					// reads as invalid and shows it. The status field is overwritten with the
					// label.
					if (status.equals("2") || status.equals("1") || status.equals("4")) {
						status = "有效";
						mButton.setVisibility(View.GONE);
					} else if (status.equals("3")) {
						mButton.setVisibility(View.VISIBLE);
						status = "失效";
					} else {
						mButton.setVisibility(View.VISIBLE);
						status = "无效";
					}
					tv_status.setText("有效期状态:" + status);
					tv_period.setText("有效期:" + period + "个月");
					tv_creditScore.setText("信用积分:" + creditScore + "分");
					tv_expireTime.setText("有效到期时间:" + expireTime);
					tv_time.setText("提交资料时间:"+time);
					tv_auditTime.setText("审核通过时间:" + auditTime);
					tv_auditCycle.setText("审核周期:" + auditCycle + "个月");
					tv_productNames.setText("关联借款标类型:");
					tv_suggestion.setText("审核意见：" + suggestion);
					
					/* 拿图片 */
					JSONArray array = response.getJSONArray("productNames");
					for (int i = 0; i < array.length(); i++) {
						String object = array.get(i).toString();
						String image_domain = Utils.getImageUrl(object);
						ImageView iv = new ImageView(CheckInfoDetailActivity.this);
						iv.setMaxHeight(64);
						iv.setMaxWidth(64); 
						iv.setMinimumHeight(64);
						iv.setMinimumWidth(64);
						ll_image.addView(iv);
						ImageManager.getInstance().displayImage(image_domain, iv, ImageManager.getNewsHeadOptions());
					}
					
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(CheckInfoDetailActivity.this,
							R.string.please_login_expired);
				} else {
					// errListen only logs, so the toast with the server msg is the only thing the
					// user sees.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CheckInfoDetailActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared by both requests and only logs, so network failures give no visible feedback.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}

	};

	private String suggestion  = "";
	Dialog mDialog;
	/**
	 * Receives the MediaManager result; only messages with what 3 are handled, and their obj
	 * string is passed on to the upload.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				final String image = (String) msg.obj;
				uploadtoService(image);
			}
		}

		private void uploadtoService(String image) {
			BaseApplication ba = (BaseApplication) getApplication();
			// The upload result is delivered to the uploadComplete handler, not returned.
			DataHandler.sendUploadRequest(CheckInfoDetailActivity.this, false,
					uploadComplete, image, "1",ba.getUser_2().getId() + "");
		}

	};

	/**
	 * Only what 200 is acted on; the uploaded file name comes from the message bundle under
	 * filename.
	 */
	private Handler uploadComplete = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				String image = msg.getData().getString("filename");
				// Replaces the shared map, so the detail-request parameters are gone after the
				// first upload.
				ChecDeskMap = DataHandler.getNewParameters("157");
				ChecDeskMap.put("userId", ((BaseApplication) getApplication())
						.getUser_2().getId());
				ChecDeskMap.put("sign", sign + "");
				ChecDeskMap.put("items", image);
				System.out.println("image---------" + image);
				JsonObjectRequest request = new JsonObjectRequest(DataHandler
						.getBuildUrl(ChecDeskMap), null, successLisen1,
						errListen);
				requen.add(request);
			}
		}
	};

	/**
	 * Success calls setResult right away, so the caller sees RESULT_OK however the activity is
	 * closed, and hides the button so another photo cannot be submitted.
	 */
	private Response.Listener<JSONObject> successLisen1 = new Response.Listener<JSONObject>() {

		public void onResponse(JSONObject response) {
			L.v("图片上传---157" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					resultCode = RESULT_OK;
					mButton.setVisibility(View.GONE);
					setResult(RESULT_OK);
					ToastManager.show(CheckInfoDetailActivity.this,
							response.getString("msg"));
				} else {
					resultCode = RESULT_CANCELED;
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photo taken with the camera or picked from the album
		if (requestCode == 0
				|| requestCode == 1) {
			MediaManager.onActivityResult(this, handler, requestCode,
					resultCode, data);
		}
		// Request code 100 returns a stuff list. Each item is flagged as committed if its id is a
		// key of any map in commit, and then the list's contents are replaced with the returned
		// items.
		if (resultCode == RESULT_OK && requestCode == 100) {
			ArrayList<StuffInApply> stuff = data
					.getParcelableArrayListExtra("stuff");
			list.clear();
			for (StuffInApply tp : stuff) {
				// Stops at the first matching map, so an id found in several maps is flagged once.
				for (int i = 0; i < commit.size(); ++i)
					if (commit.get(i).keySet().contains(tp.getId())) {
						tp.setCommit(true);
						break;
					}
			}
			list.addAll(stuff);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_bt:
			// The action_take and action_pick cases below dismiss the dialog created here, so they
			// rely on submit_bt having been pressed first.
			View view = View.inflate(this, R.layout.layout_actionsheet, null);
			dialog = UIManager.getActionSheet(this, view);
			dialog.show();
			break;
		case R.id.action_take:
			MediaManager.getPhotoFromCamera(this);
			dialog.dismiss();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(this);
			dialog.dismiss();
			break;
		case R.id.top_left_ll:
			// Returns the stored resultCode, which is RESULT_OK only after a successful upload.
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps its dispatchers from processing requests still waiting after
		// the activity is gone.
		requen.stop();
	}
}
