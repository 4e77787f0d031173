/*
 * Lets a user fill in and submit a loan listing for the product whose id arrives in the launching
 * intent. onCreate sends a request, and baseHandler parses the response into release. updateView
 * then fills the purpose and bid-deadline spinners and shows the rate, share and image hints.
 * Picking a photo goes through MediaManager into handler, which uploads it; upload shows the
 * preview and stores the server filename. The pay_rate click estimates interest from the form.
 * publishBorrow checks each field in order and hands the parameters to HxPayManager. A result with
 * request code 333 and result code 100 opens PubSuccessActivity.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowPurpose;
import com.quanotix.entity.ReleaseBorrow;
import com.quanotix.huanxun.HxPayManager;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.utils.VUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布借款
 */
public class PubBorrowActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Created by the tv_upload case; the action_take and action_pick cases dismiss it, so they
	 * expect the sheet to have been opened first.
	 */
	private Dialog dialog;
	/**
	 * Local path taken from a what == 3 message in handler, and decoded into the preview once the
	 * upload succeeds.
	 */
	private String image; // 要上传的图片
	/**
	 * Set only on an upload reply with what == 200; publishBorrow requires it when loanImageType
	 * is 0.
	 */
	private String imagePar; // 上传的图片服务器返回的名称

	/**
	 * Receives the upload reply; msg.obj is toasted whether or not the upload succeeded.
	 */
	private Handler upload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ImageView iv = (ImageView) findViewById(R.id.img_head);
				Bitmap bp = BitmapFactory.decodeFile(image);
				iv.setImageBitmap(bp);
				imagePar = msg.getData().getString("filename");
			}
			ToastManager.showShort(PubBorrowActivity.this, msg.obj.toString());
		}
	};
	/**
	 * Fed by MediaManager.onActivityResult; a what == 3 message carries the chosen image path,
	 * which is uploaded right away.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				image = (String) msg.obj;
				BaseApplication application = (BaseApplication) getApplication();
				DataHandler.sendUploadRequest(PubBorrowActivity.this, false,
						upload, image, "1", "");
			}
		}
	};

	EditText tvApr;
	private RequestQueue requen;
	/**
	 * Stays null until baseHandler parses the server reply; the period listener skips its refill
	 * while it is null.
	 */
	private ReleaseBorrow release;
	/**
	 * updateView appends to the lists created in initView, so those lists must already exist when
	 * this reply is handled.
	 */
	private Handler baseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			System.out.println("response: " + response);
			release = JSON.parseObject(response.toString(), ReleaseBorrow.class);
			updateView();
		}

	};
	/**
	 * Each spinner list holds the placeholder "请选择" at index 0, so a selected position minus one
	 * indexes the matching array in release.
	 */
	private List<String> list_usage;
	private List<String> list_limit_unit;
	private List<String> list_full_limit;
	private List<String> list_boro_limit;
	private TextView interest;
	private TextView portion;
	private TextView limitRange_tv;
	/**
	 * Filled from the "limitRange" extra in initView; publishBorrow rejects amounts outside them.
	 */
	private double limit_max;
	private double limit_min;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish_borrow);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_pub_borrow, true, 0,
				R.string.tv_back, 0);
		initEditText();
		requen = Volley.newRequestQueue(this);
		// Requests the product settings; the reply reaches baseHandler rather than returning here.
		Map<String, String> mp = DataHandler.getNewParameters("20");
		mp.put("productId", getIntent().getStringExtra("productId"));
		DataHandler.sendTrueRequest(requen, mp, this, baseHandler, false);
		initView();
	}

	/**
	 * 初始化年化收益率输入框
	 */
	private void initEditText() {
		tvApr = (EditText) findViewById(R.id.year_interest); // 年利率输入框
	}

	/**
	 * 初始化界面
	 */
	void initView() {
		limitRange_tv = (TextView) findViewById(R.id.limitRange_tv);
		limitRange_tv.setText("金额:"+getIntent().getStringExtra("limitRange")+"(请输入正整数!)");
		// Commas are stripped before splitting on "-"; for example "1,000-50,000" gives limit_min
		// 1000 and limit_max 50000.
		String limitStr = getIntent().getStringExtra("limitRange").replace(",", "");
		if (limitStr != null && !"".equals(limitStr)) {
			limit_min = Double.valueOf(limitStr.split("-")[0]);
			limit_max = Double.valueOf(limitStr.split("-")[1]);
			Log.d("PubBorrowActivity", "initView() max:"+limit_max+" min:"+limit_min);
		}
		Spinner sp_use = (Spinner) findViewById(R.id.spi_use);
		list_usage = new ArrayList<String>();
		list_usage.add("请选择");
		sp_use.setAdapter(new CusSpinAdapter(this, list_usage));

		// Unit positions are 0 placeholder, 1 year, 2 month, 3 day; both the interest estimate and
		// periodUnit depend on this order.
		Spinner sp_limit_unit = (Spinner) findViewById(R.id.limit_unit);
		list_limit_unit = new ArrayList<String>();
		list_limit_unit.add("请选择");
		list_limit_unit.add("年");
		list_limit_unit.add("月");
		list_limit_unit.add("日");
		sp_limit_unit.setAdapter(new CusSpinAdapter(this, list_limit_unit));
		final Spinner repay = (Spinner) findViewById(R.id.spi_repay);
		repay.setAdapter(new CusSpinAdapter(this, R.array.repay_type));

		Spinner sp_boro_limit = (Spinner) findViewById(R.id.boro_limit);
		list_boro_limit = new ArrayList<String>();
		list_boro_limit.add("请选择");
		final CusSpinAdapter adapter = new CusSpinAdapter(this, list_boro_limit);
		sp_boro_limit.setAdapter(adapter);

		sp_limit_unit
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Only the last position, day, fixes the repayment type at position 2,
						// which publishBorrow sends as repaymentTypeId 3.
						if (position < list_limit_unit.size() - 1) {
							if (!repay.isEnabled()) {
								repay.setEnabled(true);
							}
						} else { // 选择了日的情况下，固定还款方式，不可选择其他还款方式
							repay.setSelection(2);
							repay.setEnabled(false);
						}
						// Rebuilds the period choices for the chosen unit; position 0 leaves only
						// the placeholder, so no period can be picked.
						if (release != null) {
							release.getPeriodDayArray();
							list_boro_limit.clear();
							list_boro_limit.add("请选择");
							if (position == 1) { // 年
								list_boro_limit.addAll(release.getPeriodYearArray());
							} else if (position == 2) { // 月
								list_boro_limit.addAll(release.getPeriodMonthArray());
							} else if (position == 3) { // 日
								list_boro_limit.addAll(release.getPeriodDayArray());
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		Spinner sp_full_limit = (Spinner) findViewById(R.id.full_limit);
		list_full_limit = new ArrayList<String>();
		list_full_limit.add("请选择");
		sp_full_limit.setAdapter(new CusSpinAdapter(this, list_full_limit));
		findViewById(R.id.tv_upload).setOnClickListener(this);
		findViewById(R.id.pub_borrow_bt).setOnClickListener(this);
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_zb);
		rg.setOnCheckedChangeListener(this);
		RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg_bonus);
		rg1.setOnCheckedChangeListener(this);
		interest = (TextView) findViewById(R.id.pay_rate);
		interest.setOnClickListener(this);
		portion = (TextView) findViewById(R.id.portion);
	}

	/**
	 * 根据请求回的数据更新view
	 */
	private void updateView() {
		// Purpose names and bid deadlines are appended in server order, which publishBorrow relies
		// on when it maps positions back to ids.
		if (release != null) {
			for (BorrowPurpose bop : release.getPurpose()) {
				list_usage.add(bop.getName());
			}
			for (String s : release.getTenderTimeArray()) {
				// Only the label gets the "天" suffix; publishBorrow sends the raw array value.
				list_full_limit.add(s + "天"); // 只显示天
			}
			Spinner sp = (Spinner) findViewById(R.id.spi_use);
			CusSpinAdapter adapter = (CusSpinAdapter) sp.getAdapter();
			adapter.notifyDataSetChanged();
			Spinner sp1 = (Spinner) findViewById(R.id.full_limit);
			CusSpinAdapter adapter1 = (CusSpinAdapter) sp1.getAdapter();
			adapter1.notifyDataSetChanged();
			TextView cf = (TextView) findViewById(R.id.jkbcf);
			cf.setText(Html.fromHtml(String.format(
					getString(R.string.jkbcf),
					release.getMaxCopies())));
			TextView rate = (TextView) findViewById(R.id.rate_range);
			rate.setText(Html.fromHtml(String.format(getString(R.string.rate_range), 
					release.getMinInterestRate(),
					release.getMaxInterestRate())));
			TextView jk = (TextView) findViewById(R.id.zdje);
			jk.setText(Html.fromHtml(String.format(
					getString(R.string.zdbsy),
					release.getMinInvestAmount())));

			// Type 0 asks the user to upload an image; any other type shows the server's existing
			// image and no upload is required.
			if (release.getLoanImageType() == 0) { // 0 借款图片
				findViewById(R.id.upload_bn_wrapper).setVisibility(
						View.VISIBLE);
			}else{
				ImageView mage=((ImageView) findViewById(R.id.img_head));
				ImageManager.getInstance().displayImage(
						Utils.getImageUrl(release.getLoanImageFilename()),
						mage, ImageManager.getViewsHeadOptions());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_upload:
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
		case R.id.pub_borrow_bt:
			publishBorrow();
			break;
		// Estimates total interest; it returns silently if the amount, the rate or the period is
		// missing.
		case R.id.pay_rate: // 计算利息
			TextView tvNum = (TextView) findViewById(R.id.borrow_num);
			if (TextUtils.isEmpty(tvNum.getText())) {
				return;
			}
			if (TextUtils.isEmpty(tvApr.getText())) {
				return;
			}
			Spinner spUnit = (Spinner) findViewById(R.id.limit_unit); // 借款期限单位
			int unitP = spUnit.getSelectedItemPosition(); // 借款期限单位 位置
			Spinner spLimit = (Spinner) findViewById(R.id.boro_limit); // 借款期限
			if (spLimit.getSelectedItemPosition() == 0) {
				return;
			}
			Spinner spType = (Spinner) findViewById(R.id.spi_repay);
			double total = 0.0; // 贷款总利息
			// Monthly rate as a fraction: an annual rate of 12 gives 12 / 12 / 100 = 0.01.
			double year = ( StringManager.parseDouble(tvApr.getText().toString()) / 12 / 100); // 月利率
			long amount = Long.parseLong(tvNum.getText().toString());
			int period = Integer.parseInt(spLimit.getSelectedItem().toString());
			int rperiod = 0; // 还款期数
			// unitP - 2 maps year, month and day to -1, 0 and 1, the same values publishBorrow
			// sends as periodUnit.
			switch (unitP - 2) {
			case -1: // 年
				total = StringManager.parseDouble(tvApr.getText().toString())/100 * period * amount;
				rperiod = period * 12;
				break;
			case 0: // 月
				// Simple interest: 10000 over 12 months at 0.01 a month gives 0.01 * 12 * 10000 =
				// 1200.
				total = year * period * amount;
				rperiod = period;
				break;
			case 1: // 日
				total = StringManager.parseDouble(tvApr.getText().toString())/ 360 / 100 * period * amount;
				// A day-based loan counts as one repayment period.
				rperiod = 1;
				break;
			}
			// Only repayment position 0 (type 1) replaces the simple interest with the
			// equal-installment formula; other types keep the total from the unit switch.
			switch (spType.getSelectedItemPosition() + 1) {
			case 1: // 等额本息
				// pow(1+月利率,期数)*本金*月利率/(pow(1+月利率,期数)-1)*期数-本金
				double monthSum = amount * year
						* Math.pow(1 + year, rperiod)
						/ (Math.pow(1 + year, rperiod) - 1);
				// For 10000 over 12 months at 0.01, 1.01^12 is about 1.1268, the monthly payment
				// is about 888.49, and the total is 12 * 888.49 - 10000, about 661.9.
				total = rperiod * monthSum - amount;
				break;
			}
			// Groups thousands and keeps at most two decimals, so 1200 shows as "1,200".
			DecimalFormat df = new DecimalFormat("###,###,###.##");
			interest.setText(df.format(total));
			break;
		}
	}

	/**
	 * 发布借款
	 */
	private void publishBorrow() {
		Spinner sp = (Spinner) findViewById(R.id.spi_use);
		int pos = sp.getSelectedItemPosition();
		if (pos == 0) {
			ToastManager.showShort(this, "请选择借款用途");
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("21");
		mp.put("productId", getIntent().getStringExtra("productId"));
		BaseApplication app = (BaseApplication) getApplication();
		mp.put("userId", app.getUser_2().getId() + "");
		// pos - 1 skips the placeholder, so it indexes the purpose list in the same order
		// updateView used.
		mp.put("purposeId", release.getPurpose().get(pos - 1).getId() + "");
		EditText tv = (EditText) findViewById(R.id.borrow_title);
		if (TextUtils.isEmpty(tv.getText()) || tv.getText().toString().trim().equals("")) {
			ToastManager.showShort(this, "借款标题不能为空");
			return;
		}
		String borrowTitle = tv.getText().toString();
		mp.put("title", borrowTitle);
		EditText tv1 = (EditText) findViewById(R.id.borrow_num);
		if (TextUtils.isEmpty(tv1.getText())) {
			ToastManager.showShort(this, "借款金额不能为空");
			return;
		}
		String borrowAmount = tv1.getText().toString();
		// Bounds are inclusive; the amount must lie within the parsed limitRange values.
		if (Double.valueOf(borrowAmount) < limit_min || Double.valueOf(borrowAmount) > limit_max) {
			ToastManager.showShort(this, "借款金额应在"+getIntent().getStringExtra("limitRange")+"元");
			return;
		}
		mp.put("amount", borrowAmount);
		Spinner sp1 = (Spinner) findViewById(R.id.boro_limit);
		if(sp1.getSelectedItemPosition() == 0){
			ToastManager.showShort(this, "请选择借款期限");
			return;
		}
		mp.put("period", "" + sp1.getSelectedItem());
		Spinner sp2 = (Spinner) findViewById(R.id.limit_unit);
		// Sends the unit position minus two: -1 for year, 0 for month, 1 for day.
		mp.put("periodUnit", sp2.getSelectedItemPosition() - 2+ "");
		Spinner sp3 = (Spinner) findViewById(R.id.spi_repay);
		mp.put("repaymentTypeId", sp3.getSelectedItemPosition() + 1 + "");
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_zb);
		// The checked tender option decides both repaymentId and which amount field is sent.
		switch (rg.getCheckedRadioButtonId()) {
		case -1:
			ToastManager.showShort(this, "请设置招标金额");
			return;
		case R.id.rb12:
			EditText tv2 = (EditText) findViewById(R.id.zhaobiao2);
			if (TextUtils.isEmpty(tv2.getText())) {
				ToastManager.showShort(this, "平均招标金额不能为空");
				return;
			}
			mp.put("repaymentId", "2");
			mp.put("averageInvestAmount", tv2.getText().toString());
			break;
		case R.id.rb11:
			EditText tv3 = (EditText) findViewById(R.id.zhaobiao1);
			if (TextUtils.isEmpty(tv3.getText())) {
				ToastManager.showShort(this, "最低投标金额不能为空");
				return;
			}
			mp.put("repaymentId", "1");
			mp.put("minInvestAmount", tv3.getText().toString());
			break;
		}
		Spinner sp4 = (Spinner) findViewById(R.id.full_limit);
		pos = sp4.getSelectedItemPosition();
		if (pos == 0) {
			ToastManager.showShort(this, "请选择满标期限");
			return;
		}
		// Sends the raw deadline value, without the "天" label suffix.
		mp.put("investPeriod", release.getTenderTimeArray().get(pos - 1)+"");
		EditText tv4 = (EditText) findViewById(R.id.year_interest);
		if (TextUtils.isEmpty(tv4.getText())) {
			ToastManager.showShort(this, "年利率不能为空");
			return;
		}
		mp.put("apr", tv4.getText().toString());
		if (release.getLoanImageType() == 0) { // 0 借款图片
			if (TextUtils.isEmpty(imagePar)) {
				ToastManager.showShort(this, "请上传借款图片");
				return;
			}
			mp.put("imageFilename", imagePar);
		}

		EditText tv5 = (EditText) findViewById(R.id.et_borrow_detail);
		if (TextUtils.isEmpty(tv5.getText())) {
			ToastManager.showShort(this, "借款详情不能为空");
			return;
		}
		mp.put("description", tv5.getText().toString());
		RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg_bonus);
		switch (rg1.getCheckedRadioButtonId()) {
		case -1:
			ToastManager.showShort(this, "请选择投标奖励");
			return;
		case R.id.tbjl_2:
			EditText et2 = (EditText) findViewById(R.id.et_bonus);
			if (TextUtils.isEmpty(et2.getText())) {
				ToastManager.showShort(this, "固定奖励不能为空");
				return;
			}
			mp.put("bonus", et2.getText().toString());
			break;
		case R.id.tbjl_3:
			EditText et3 = (EditText) findViewById(R.id.et_scale);
			if (TextUtils.isEmpty(et3.getText())) {
				ToastManager.showShort(this, "奖励不能为空");
				return;
			}
			mp.put("awardScale", et3.getText().toString());
			break;
		}
		// Always sent as "0", whichever reward option was chosen.
		mp.put("bonusType", "0"); // 投标奖励类型
		HxPayManager.sendProcessToPay(fa, requen, mp, "", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==333){
			if(resultCode==100){
				JSONObject job=null;
				try {
					// returnData is read as a JSON object holding bidNo and a requiredAuditItem
					// array.
					job = new JSONObject(data.getStringExtra("returnData"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Intent it=new Intent(this,PubSuccessActivity.class);
				StringBuilder sb=new StringBuilder("");
				try {
					// Builds a numbered list such as "1.A 2.B " from each entry's auditItem name.
					JSONArray jary=job.getJSONArray("requiredAuditItem");
					for(int i=0;i<jary.length();i++){
						JSONObject temp=jary.getJSONObject(i);
						sb.append(String.valueOf(i+1)+".");
						sb.append(temp.getJSONObject("auditItem").getString("name"));
						sb.append(" ");
					}
					it.putExtra("bidNo", job.optString("bidNo"));
				} catch (JSONException e) {
					// A parse failure shows "----" as the bid number, and the audit list keeps
					// whatever was appended before the failure.
					it.putExtra("bidNo", "----");
					e.printStackTrace();
				}
				it.putExtra("auditItem", sb.toString());
				// Title and amount come from the form fields, not from the returned data.
				it.putExtra("title", VUtil.vtostr((EditText) findViewById(R.id.borrow_title)));
		        it.putExtra("amount", VUtil.vtostr((EditText) findViewById(R.id.borrow_num)));
				startActivity(it);
				// Finishing removes the form from the back stack once the listing is shown as
				// published.
				finish();
			}
		}else{
			// Camera and album results are handed to MediaManager, which reports the picked image
			// back through handler.
			MediaManager.onActivityResult(this, handler, requestCode, resultCode,
					data);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked tender option's field is enabled and the other is disabled and cleared, so
		// at most one amount can be entered.
		if (group.getId() == R.id.rg_zb) {
			findViewById(
					checkedId == R.id.rb11 ? R.id.zhaobiao1 : R.id.zhaobiao2)
					.setEnabled(true);
			TextView v = (TextView) findViewById(checkedId == R.id.rb12 ? R.id.zhaobiao1
					: R.id.zhaobiao2);
			v.setEnabled(false);
			v.setText("");
		}else if(group.getId() == R.id.rg_bonus){
			// Each reward box is enabled only for its own option, and both are cleared on every
			// change, so switching options discards earlier input.
			TextView v=(TextView) findViewById(R.id.et_bonus);
			v.setEnabled(checkedId==R.id.tbjl_2);
			v.setText("");
			TextView v1=(TextView) findViewById(R.id.et_scale);
			v1.setEnabled(checkedId==R.id.tbjl_3);
			v1.setText("");
		}
	}
}
