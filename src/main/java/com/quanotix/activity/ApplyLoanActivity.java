/*
 * Builds an over-limit loan request from an amount, a reason and a set of review items, each
 * backed by an uploaded image. ChooseReviewActivity, opened with request 100, picks the items, and
 * MediaManager gets photos from the camera or album through requests 0 and 1. handler uploads each
 * photo; uploadComplete then marks the item at the adapter's current position as submitted and
 * records its id-to-filename pair in commit. sureToApply builds request code 120 from the fields
 * and items, shows the total review fee in a confirmation dialog, and sends the request only if
 * the user confirms. commit survives a new item selection, so earlier uploads stay matched by item
 * id.
 */
package com.quanotix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.ReviewListAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.StuffInApply;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.CusAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：申请超额借款
 */
@SuppressWarnings("all")
public class ApplyLoanActivity extends BaseActivity implements View.OnClickListener {

	private EditText et1, et2;
	private ArrayList<StuffInApply> list;//需要的资料
	/**
	 * One single-entry map per successful upload, keyed by review item id; uploading again for the
	 * same item adds another entry instead of replacing the old one.
	 */
	private List<Map<Long, String>> commit;//图片资料数据
	private ReviewListAdapter adp;//资料图片
	
	private RequestQueue requen;//volley请求队列
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cejk);
		TitleManager.showTitle(this, null, R.string.sqcejx,true, 0, R.string.tv_back,R.string.sqjl);
		et1 = (EditText) findViewById(R.id.amount);
		et2 = (EditText) findViewById(R.id.reson);
		list = new ArrayList<StuffInApply>();
		commit = new ArrayList<Map<Long, String>>();
		adp = new ReviewListAdapter(this, list, uploadComplete);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adp);
		findViewById(R.id.tv_choose_review).setOnClickListener(this);
		findViewById(R.id.bn_ok).setOnClickListener(this);
		findViewById(R.id.top_right_ll).setOnClickListener(this);
		requen = Volley.newRequestQueue(this);
	}

	/**
	 * 上传文件完成后
	 */
	private Handler uploadComplete = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// Uses the adapter's current position, so that position must still point at the
				// row the upload was started from.
				int pos = adp.getCurPositino();
				if (!list.get(pos).isCommit()) {
					list.get(pos).setCommit(true);
					adp.notifyDataSetChanged();
				}
				Map<Long, String> mp = new HashMap<Long, String>();
				mp.put(list.get(pos).getId(), msg.getData().getString("filename"));
				commit.add(mp);
			}
			ToastManager.show(ApplyLoanActivity.this, msg.obj.toString());
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 0 and 1 are handed to MediaManager, which reports the chosen image to handler,
		// where message what 3 carries the image path.
		if (requestCode == 0 || requestCode == 1) {
			MediaManager.onActivityResult(this, handler, requestCode, resultCode, data);
		}
		if (resultCode == RESULT_OK && requestCode == 100) {
			ArrayList<StuffInApply> stuff = data.getParcelableArrayListExtra("stuff");
			list.clear();
			// Items coming back from the chooser carry no submitted flag, so each one whose id
			// already appears in commit is marked again. For example, after an upload for item 7,
			// choosing items 7 and 9 shows only 7 as submitted.
			for (StuffInApply tp : stuff) {
				for (int i = 0; i < commit.size(); i++) {
					if (commit.get(i).keySet().contains(tp.getId())) {
						tp.setCommit(true);
						break;
					}
				}
			}
			list.addAll(stuff);
			adp.notifyDataSetChanged();
		}
	}

	/**
	 * 上传图片
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				String image = (String) msg.obj;
				BaseApplication ba = (BaseApplication) getApplication();
				DataHandler.sendUploadRequest(ApplyLoanActivity.this, false, uploadComplete, image, "1", ba.getUser_2().getId() + "");
			}
		};
	};

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.tv_choose_review:
			it = new Intent(this, ChooseReviewActivity.class);
			// The ids of the items already chosen go to the chooser, narrowed from long to int.
			ArrayList<Integer> lint = new ArrayList<Integer>();
			if (list.size() > 0) {
				for (StuffInApply sa : list) {
					lint.add((int) sa.getId());
				}
			}
			it.putIntegerArrayListExtra("stuffIds", lint);
			startActivityForResult(it, 100);
			break;
		case R.id.bn_ok:
			// 消息确认
			sureToApply();
			break;
		case R.id.action_take:
			// 拍摄照片
			MediaManager.getPhotoFromCamera(this);
			// Once the camera or album picker has been started, the adapter's source dialog is
			// closed.
			adp.disDialog();
			break;
		case R.id.action_pick:
			// 从相册取
			MediaManager.getPhotoFromAlbum(this);
			adp.disDialog();
			break;
		case R.id.top_right_ll:
			//申请记录
			UIManager.switcher(this, ApplyRecordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 资料审核费总共多少元
	 * 
	 * @return
	 */
	private float getTotalAuditFee() {
		// Adds up the fee of each chosen item and gives 0 for an empty list; fees of 10 and 5.5
		// give 15.5.
		float x = 0;
		for (StuffInApply sin : list) {
			x += sin.getFee();
		}
		return x;
	}

	/**
	 * 获得审核费介绍
	 * 
	 * @return
	 */
	private String getAuditList() {
		StringBuilder sb = new StringBuilder();
		for (StuffInApply sin : list) {
			sb.append(sin.getName() + sin.getFee() + "元\n");
		}
		return sb.toString();
	}

	/*
	 * <p>功能 ：确认申请. <br>请求参数：id,excessAmount,applyReason,jsonAuditItems. <br>
	 */
	private void sureToApply() {
		final Map<String, String> mp = DataHandler.getNewParameters("120");
		String str = et1.getText().toString();
		if (str.equals("")) {
			ToastManager.showShort(this, "请填写超额额度");
			et1.requestFocus();
		} else {
			mp.put("excessAmount", str);
			// Only the reason is trimmed, so a reason of blanks counts as empty while the amount
			// is sent exactly as typed.
			str = et2.getText().toString().trim();
			if (str.equals("")) {
				ToastManager.showShort(this, "申请原因不能为空");
				et2.requestFocus();
			} else {
				mp.put("applyReason", str);
				// jsonAuditItems is JSON array text built by hand, with one object per chosen item
				// holding its id as a string and the file name of its upload, or "" if there is
				// none. Items 3 and 8, where only 3 was uploaded as a.jpg, give
				// [{"id":"3","filename":"a.jpg"},{"id":"8","filename":""}].
				StringBuilder sb = new StringBuilder("[");
				if (!list.isEmpty()) {
					for (int i = 0; i < list.size(); i++) {
						JSONObject job = new JSONObject();
						long di = list.get(i).getId();
						try {
							job.put("id", di + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String fname = "";
						// The whole list is scanned and the last match is kept, so the latest
						// upload for an item wins.
						for (Map<Long, String> tp : commit) {
							if (tp.containsKey(di)) {
								fname = tp.get(di);
							}
						}
						try {
							job.put("filename", fname);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sb.append(job.toString());
						if (i < list.size() - 1) {
							sb.append(",");
						} 
					}
					sb.append("]");
					mp.put("jsonAuditItems", sb.toString());
					mp.put("id", ComAsk.getUser(this).getId() + "");
					new CusAlert.Builder(this).setTitle("扣费提示")
					.setMessage("申请提交成功后，将扣取您资料审核费用" + getTotalAuditFee() + "元")
					.setPositiveButton("申请", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The reply handler shows the server's msg and then closes the screen
							// without checking an error code; if msg is missing, the screen stays
							// open.
							DataHandler.sendTrueRequest(requen, mp, ApplyLoanActivity.this, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									JSONObject job = (JSONObject) msg.obj;
									try {
										ToastManager.showShort(ApplyLoanActivity.this, job.getString("msg"));
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, true);
						}
					}).setNegativeButton("取消", null).show();
				} else {
					ToastManager.showShort(this, "审核资料不能为空");
				}
			}

		}
	}
	


}
