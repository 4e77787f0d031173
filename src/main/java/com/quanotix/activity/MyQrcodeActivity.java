/*
 * Shows the user's promotion QR image fetched from the server, opens the promoted-members and
 * promotion-income screens, and shares the image. initView builds a request from parameter set
 * "28" plus the user id and sends it on a Volley queue. successLisen then reads the "error" code:
 * -1 fills the image and promoteImg, -2 prompts a login, and any other value is reported. The
 * share action reads promoteImg, so it shares whatever image URL the last successful reply left.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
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
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.ShareManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.json.JSONObject;

public class MyQrcodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvPromote;
	private TextView mTvIncome;
	private ImageView btn_user_head;

	private LinearLayout ll;
	private RequestQueue requen;
	private String DOMAIN;
	private Map<String, String> MyQrMap;
	/**
	 * Stays empty until a successful reply, so sharing before then passes Utils.getImageUrl("") as
	 * the image.
	 */
	private String promoteImg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qrcode);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.qrcode_title, true, 0,
				R.string.tv_back, R.string.news_detail_share);
		initView();
	}

	void initView() {
		ll = (LinearLayout) findViewById(R.id.top_right_ll);
		ll.setOnClickListener(this);

		btn_user_head = (ImageView) findViewById(R.id.btn_user_head);
		mTvPromote = (TextView) findViewById(R.id.tv_promote_member);
		mTvPromote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UIManager.switcher(MyQrcodeActivity.this,
						PromoteMemberActivity.class);
			}
		});
		mTvIncome = (TextView) findViewById(R.id.tv_promote_income);
		mTvIncome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				UIManager.switcher(MyQrcodeActivity.this, PromoteIncomeActivity.class);
			}
		});

		requen = Volley.newRequestQueue(this);

		DOMAIN = DataHandler.DOMAIN;
		MyQrMap = DataHandler.getNewParameters("28");
		MyQrMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());

		// Without a network only a toast is shown. No request is sent and the image stays blank.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {

			String url = DataHandler.getBuildUrl(MyQrMap);
			JsonObjectRequest jor = new JsonObjectRequest(url, null,
					successLisen, errListen);
			requen.add(jor);
		}

	}

	// 响应成功
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("二维码推广---" + response.toString());

			// A missing key such as "error" or "promoteImg" throws here. The catch only prints the
			// exception, leaving the screen unchanged.
			try {
				int i = response.getInt("error");
				// -1 is the success code, and the image path is kept in promoteImg for the share
				// action.
				if (i == -1) {
					promoteImg = response.getString("promoteImg");
					ImageManager.getInstance().displayImage(
							Utils.getImageUrl(promoteImg), btn_user_head,
							ImageManager.getNewsHeadOptions());
				} else if (i == -2) {
					UIManager.getLoginDialog(MyQrcodeActivity.this,
							R.string.please_login_expired);
				} else {
					// Any other code is passed to errListen, which only logs, and the server's
					// "msg" text is toasted to the user.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(MyQrcodeActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// 响应失败
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_right_ll:
			System.out.println(Utils.getImageUrl(promoteImg)+"------------------------");
			ShareManager shareManager = new ShareManager(new UMImage(
					MyQrcodeActivity.this,Utils.getImageUrl(promoteImg)),
					getString(R.string.app_name),
					getString(R.string.share_msg), DataHandler.DOMAIN);
			shareManager.share(this);

			// After the share dialog opens, a listener from ShareManager is registered on the
			// social service keyed by the app name.
			UMServiceFactory.getUMSocialService(
					getString(R.string.app_name), RequestType.SOCIAL)
					.registerListener(ShareManager
					.getOnSensorListener(MyQrcodeActivity.this));

			break;

		default:
			break;
		}

	}
}
