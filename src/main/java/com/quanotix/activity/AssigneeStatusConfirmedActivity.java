/*
 * Runs the assignee's side of confirming a bid purchase of a transferred debt. Clicking the deal
 * button opens a confirm dialog built from the intent's max_price. Confirming sends request "51"
 * with the intent's sign through the Volley queue created in onCreate. reqResInfo then either
 * hands the reply's payment fields to the IPS p2p plugin or offers to open a custody account
 * through OpenActivity. Extras delivered later through onNewIntent are scanned for two result
 * codes that close the page, and onActivityResult with 333/100 marks TransferFragment for refresh.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.fragment.TransferFragment;
import com.quanotix.huanxun.OpenActivity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.UIManager;
import com.quanotix.utils.T;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 
 * 债权转让受让方确认竞价购买页面
 * 
 */
public class AssigneeStatusConfirmedActivity extends
		AssigneeStatusBaseActivity implements View.OnClickListener {
	/**
	 * Container hidden by printExtras as soon as either result code is seen, just before the page
	 * finishes.
	 */
	private LinearLayout assignee_lin;
	private Dialog warn_dialog;
	/**
	 * Created in onCreate and used by the confirm button's handler, so it is set before any
	 * request is queued.
	 */
	RequestQueue requen;
	/**
	 * Reply to the "51" request: only error "-1" and "-31" are acted on; any other value does
	 * nothing, and a missing key throws JSONException, which is only printed.
	 */
	private Response.Listener<JSONObject> reqResInfo = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(final JSONObject data) {
			System.out.println("债权转让返回数据：  " + data);
			try {
				// Compared as a string, so the reply must carry "error" as text or as a value
				// whose string form is exactly "-1" or "-31".
				String error = data.getString("error");
				if (error.equals("-1")) {
					Bundle extras = new Bundle();
					extras.putString("pMerCode", data.getString("pMerCode"));
					extras.putString("pMerBillNo", data.getString("pMerBillNo"));
					extras.putString("pMerDate", data.getString("pMerDate"));
					extras.putString("pBidNo", data.getString("pBidNo"));
					extras.putString("pContractNo",
							data.getString("pContractNo"));
					extras.putString("pFromAccountType",
							data.getString("pFromAccountType"));
					extras.putString("pFromName", data.getString("pFromName"));
					extras.putString("pFromAccount",
							data.getString("pFromAccount"));
					extras.putString("pFromIdentType",
							data.getString("pFromIdentType"));

					extras.putString("pFromIdentNo",
							data.getString("pFromIdentNo"));
					extras.putString("pToAccountType",
							data.getString("pToAccountType"));
					extras.putString("pToAccountName",
							data.getString("pToAccountName"));
					extras.putString("pToAccount", data.getString("pToAccount"));
					extras.putString("pToIdentType",
							data.getString("pToIdentType"));

					extras.putString("pToIdentNo", data.getString("pToIdentNo"));
					extras.putString("pCreMerBillNo",
							data.getString("pCreMerBillNo"));
					// Only the four amount fields pass through T.parseDouble1; every other field
					// is copied into the bundle unchanged.
					extras.putString("pCretAmt",
							T.parseDouble1(data.getString("pCretAmt")));
					extras.putString("pPayAmt",
							T.parseDouble1(data.getString("pPayAmt")));
					extras.putString("pFromFee",
							T.parseDouble1(data.getString("pFromFee")));

					extras.putString("pToFee",
							T.parseDouble1(data.getString("pToFee")));
					extras.putString("pCretType", data.getString("pCretType"));

					extras.putString("pS2SUrl", data.getString("pS2SUrl"));
					extras.putString("pMemo1", data.getString("pMemo1"));
					extras.putString("pMemo2", data.getString("pMemo2"));
					extras.putString("pMemo3", data.getString("pMemo3"));
					// The plugin receives all fields gathered above, so a field missing from the
					// reply throws and the plugin is never started.
					IPSp2pPluginAssist.start2IPSp2pPlugin(
							103, // 转让债权标识
							AssigneeStatusConfirmedActivity.this, extras);
				} else if (error.equals("-31")) {
					// Both dialog buttons close this page; only the first one opens OpenActivity
					// before closing.
					UIManager.getAccutnfoDialog(
							AssigneeStatusConfirmedActivity.this,
							"暂未开通资金托管账户，是否立即开通？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											AssigneeStatusConfirmedActivity.this,
											OpenActivity.class);
									startActivity(intent);
									finish();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * On any error other than -1 it toasts the server message; on -1 it builds a success message
	 * from the intent extras in a dialog whose two buttons both dismiss it and close the page.
	 */
	private Response.Listener<JSONObject> dealListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) != -1) {
				Toast.makeText(AssigneeStatusConfirmedActivity.this, JSONManager.getMsg(response),
						Toast.LENGTH_LONG).show();
			} else {
				// toString() throws if max_price is absent, whereas transfer_price and name are
				// concatenated as objects, so an absent one shows as "null".
				String max_price = getIntent().getExtras().get("max_price")
						.toString();
				Object transfer_price = getIntent().getExtras().get(
						"transfer_price");
				Object name = getIntent().getExtras().get("name");
				String content = "<font color=\"#333333\">您已成功以</font><font color=\"#FF0000\">"
						+ max_price
						+ "</font><font color=\"#333333\">的竞价购买了用户</font><font color=\"#666666\">"
						+ name
						+ "</font><font color=\"#FF0000\">" + transfer_price
						+ "元</font><font color=\"#333333\">的债权。</font>";
				warn_dialog = UIManager.getCommWarnDialog(
						AssigneeStatusConfirmedActivity.this,
						R.layout.alertdialog_common,
						R.string.assignee_status_sure_accept,
						Html.fromHtml(content), R.string.tv_ok,
						R.string.tv_get_close, new View.OnClickListener() {// 确定
							@Override
							public void onClick(View v) {
								warn_dialog.dismiss();
								finish();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								warn_dialog.dismiss();
								finish();
							}
						});
				warn_dialog.show();
			}
		}
	};
	/**
	 * The server message is always toasted; the page closes only when the error is -1.
	 */
	private Response.Listener<JSONObject> refuseListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Toast.makeText(AssigneeStatusConfirmedActivity.this, JSONManager.getMsg(response), Toast.LENGTH_LONG)
					.show();
			if (JSONManager.getError(response) == -1) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_assignee_status_confirmed);
		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(this);
		assignee_lin = (LinearLayout) findViewById(R.id.assignee_lin);
	}

	@Override
	protected void findViews() {
		super.findViews();
		// Wires the deal button after the base class's own view lookup.
		findViewById(R.id.assignee_status_deal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assignee_status_deal:
			// max_price must be in the extras, otherwise toString() throws before the dialog is
			// built.
			String max_price = getIntent().getExtras().get("max_price")
					.toString();
			Object transfer_price = getIntent().getExtras().get(
					"transfer_price");
			Object name = getIntent().getExtras().get("name");
			warn_dialog = UIManager
					.getCommWarnDialog(
							AssigneeStatusConfirmedActivity.this,
							R.layout.alertdialog_common,
							R.string.assignee_status_sure_accept,
							Html.fromHtml("<font color=\"#333333\">您确定以</font><font color=\"#FF0000\">"
									+ max_price
									+ "元</font><font color=\"#333333\">的竞价购买债权吗？</font>"),
							R.string.tv_ok, R.string.tv_cancel,
							new View.OnClickListener() {// 确定
								@Override
								public void onClick(View v) {
									warn_dialog.dismiss();
									// The "51" parameter set plus the sign from the extras; the ""
									// + sign concatenation turns a missing sign into the text
									// "null" rather than throwing.
									Map<String, String> params = DataHandler
											.getParameters("51");
									Object sign = getIntent().getExtras().get(
											"sign");
									params.put("sign", "" + sign);
									// With a null body this is a GET to the built URL; failures go
									// to the handler from DataHandler.getEor.
									JsonObjectRequest request = new JsonObjectRequest(
											DataHandler.getBuildUrl(params),
											null, reqResInfo,
											DataHandler.getEor(AssigneeStatusConfirmedActivity.this));
									requen.add(request);
								}
							}, new View.OnClickListener() {// cancel
								@Override
								public void onClick(View v) {
									warn_dialog.dismiss();
								}
							});
			warn_dialog.show();
			break;
		default:
			break;

		}

		// Called for every click after the switch, so the base class still handles its own views.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 333 with result code 100 acts: it sets TransferFragment's static
		// refresh flag, then closes the page.
		switch (requestCode) {
		case 333:
			if (resultCode == 100) {
				TransferFragment.isRefresh = true;
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so later getIntent() calls still return the extras this page
		// was first opened with.
		Bundle extras = intent.getExtras();
		printExtras(extras);
	}

	/**
	 * Logs every extra and tests each value against two result codes; either one toasts, hides
	 * assignee_lin and finishes, and the loop keeps going after finish(). Any exception is
	 * swallowed.
	 */
	protected void printExtras(Bundle extras) {
		try {
			if (extras != null) {
				Set<String> keySet = extras.keySet();
				Iterator<String> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					System.out.println("受让 ：    " + key + "   :    "
							+ extras.get(key));
					// Values, not keys, are matched; the "" + concatenation turns a null value
					// into "null" so equals never throws.
					String exKey = "" + extras.get(key);
					if (exKey.equals("MG00000F")) {
						Toast.makeText(fa, "转让成功，为了保障您的资金安全，请勿重复提交",
								Toast.LENGTH_SHORT).show();
						assignee_lin.setVisibility(View.GONE);
						finish();
					} else if (exKey.equals("MG00008F")) {
						Toast.makeText(fa,
								"转让受理中，请等待处理结果，为了保障您的资金安全，请勿重复提交。",
								Toast.LENGTH_SHORT).show();
						assignee_lin.setVisibility(View.GONE);
						finish();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
