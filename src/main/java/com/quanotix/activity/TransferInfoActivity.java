/*
 * Shows one debt-transfer listing by requesting it with the id from the launching Intent, parsing
 * the JSON reply into a DebtRightDetail and filling header fields, five expandable HTML sections
 * and a per-second countdown. init creates the Volley queue and status box, and a click on that
 * box calls setRequest. Its listener initRespon stores the raw reply in jobj and the parsed
 * listing in dr before initData renders them. Click handlers read dr for auction, report, message,
 * share and sub-pages. Collect and follow each choose between two requests depending on ids held
 * in dr, and their listeners update dr, isFollow and the icon or label. A Timer posts to a Handler
 * each second to count daterange down until it reaches zero or the screen is destroyed.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.DebtDetailAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.DebtRightDetail;
import com.quanotix.entity.User;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.L;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.ShareManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.ExpandableTextView;
import com.quanotix.view.LoadStatusBox;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shows loading, failed or success state; clicking it reaches the loadStatusBox case in
	 * onClick, which calls setRequest, so it is both the first trigger and the retry path.
	 */
	private LoadStatusBox loadbox;
	/**
	 * One Volley queue created in init and shared by the detail, collect and follow requests.
	 */
	private RequestQueue requen;
	/**
	 * Parsed listing, assigned only when the detail reply reports code -1; the collect and follow
	 * listeners later change its attention ids in place.
	 */
	private DebtRightDetail dr;
	/**
	 * End time parsed from dr.getRemainTime(); it stays null on the first load if parsing fails.
	 */
	private Date remainDate;
	/**
	 * Seconds left in the countdown; the handler subtracts one per tick and stops at zero.
	 */
	private long daterange;
	/**
	 * Raw detail reply, kept so the audit-subjects click can forward its "list" entry unparsed.
	 */
	private JSONObject jobj;
	protected static final String TAG = "TransferInfoActivity";
	private TextView transfer_remainTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before any view lookup, so the findViewById calls below and in
		// initView can resolve.
		this.setContentView(R.layout.activity_transfer_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this,null, R.string.transfer_desc_title, true,
				0, R.string.tv_back, R.string.news_detail_share);
		// The detail body and the auction bar stay invisible until initData has a successful reply
		// to show.
		findViewById(R.id.trnsfer_info_mc).setVisibility(View.INVISIBLE);
		findViewById(R.id.transfer_bt_mc).setVisibility(View.INVISIBLE);
		initView();
	}

	/**
	 * Creates the request queue and wires the status box so a click on it calls setRequest, then
	 * shows the loading state.
	 */
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		loadbox.loading();
	}

	// 请求转让标详情数据
	public void setRequest() {
		Map<String, String> p = DataHandler.getParameters("31");
		Object id = null;
		// Without extras, id stays null and "" + id sends the four-character string "null" as the
		// id.
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().get("id");
		}
		p.put("id", "" + id);
		// The id of the user from getUser_2 is sent as text, so that user object must exist when
		// this runs.
		p.put("userId", BaseApplication.getInstance().getUser_2().getId() + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initRespon,
				DataHandler.getEor(this, loadbox));
		requen.add(request);
	}

	/**
	 * Handles the detail reply: code -2 asks for login again and marks the box failed, code -1
	 * parses and renders, and any other code toasts the server message and marks the box failed.
	 */
	private Response.Listener<JSONObject> initRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			if (JSONManager.getError(jobj) == -2) {// session过期
				UIManager.getLoginDialog(TransferInfoActivity.this,
						R.string.please_login_expired);
				loadbox.failed();
			} else {
				// Stored before the success check, so jobj holds the latest reply whatever its
				// code.
				TransferInfoActivity.this.jobj = jobj;
				if (JSONManager.getError(jobj) == -1) {
					// fastjson maps the top-level keys of the reply onto DebtRightDetail fields by
					// name.
					dr = JSON.parseObject(jobj.toString(),
							DebtRightDetail.class);
					L.d("dr: " + dr);
					initData();
				} else {
					Toast.makeText(TransferInfoActivity.this,
							JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
					loadbox.failed();
				}
			}
		}
	};

	/**
	 * Fills every view from dr; it runs only after a reply with code -1, so dr is set here.
	 */
	private void initData() {
		findViewById(R.id.trnsfer_info_mc).setVisibility(View.VISIBLE);
		// The auction bar is shown only when creditor status is 1; dateHandler below may hide it
		// again when the time has already run out.
		findViewById(R.id.transfer_bt_mc).setVisibility(
				dr.getCreditorStatus() == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.top_right_ll).setOnClickListener(this);
		loadbox.success();
		DebtDetailAdapter adapter = new DebtDetailAdapter(this, null);
		adapter.setDebt(dr);
		adapter.notifyDataSetChanged();
		// Gives the audit section default text when the server sends none, so expTv3 has something
		// to show.
		if (dr.getCBOAuditDetails() == null) {
			dr.setCBOAuditDetails("满标后审核借款人全部资料，全部资料审核通过开始放款，未通过不放款。");
		}

		((TextView) findViewById(R.id.transfer_state)).setText(PersonUtils
				.getCreditorStatus(getResources(), dr.getCreditorStatus()));
		// Status 3 hides the countdown text; dateHandler still runs after this.
		if (dr.getCreditorStatus() == 3) {
			transfer_remainTime.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.transfer_title)).setText(dr
				.getCreditorTitle());
		((TextView) findViewById(R.id.transfer_num)).setText(getResources()
				.getText(R.string.invest_desc_bianhao) + dr.getDebtNo());
		((TextView) findViewById(R.id.transfer_principal)).setText("￥"
				+ StringManager.parseAmount(dr.getPrincipal()));
		((TextView) findViewById(R.id.transfer_auction_price)).setText("￥"
				+ StringManager.parseAmount(dr.getAuctionBasePrice()));
		((TextView) findViewById(R.id.transfer_desc)).setText(dr
				.getCreditorReason());
		((TextView) findViewById(R.id.transfer_borrowername)).setText(PersonUtils.getName(dr.getBorrowername()));

		String max_price = StringManager.parseAmount(dr.getMaxOfferPrice());
		((TextView) findViewById(R.id.transfer_now_price)).setText(new StringBuilder(
				"￥").append(max_price).toString());
		// Starts the countdown from dr.getRemainTime(); it must run after transfer_remainTime was
		// found in initView.
		dateHandler();

		// A non-empty attentionDebtId means the listing is already collected; onClick uses the
		// same test to choose between remove and add.
		if (dr.getAttentionDebtId() != null
				&& !dr.getAttentionDebtId().equals("")) {
			transfer_collect.setImageResource(PersonUtils
					.getIsCollectIcon(true));
		} else {
			transfer_collect.setImageResource(PersonUtils
					.getIsCollectIcon(false));
		}

		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(dr.getBorrowerheadImg()),
				(ImageView) findViewById(R.id.transfer_head),
				ImageManager.getNewsHeadOptions());

		// isFollow is only set true here, so the follow label keeps its layout text when
		// attentionId is empty.
		if (dr.getAttentionId() != null && !dr.getAttentionId().equals("")) {
			isFollow = true;
			transfer_follow.setText(getString(R.string.invest_detail_unfollow));
		}
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(dr.getCreditRating()),
				(ImageView) findViewById(R.id.transfer_rank),
				ImageManager.getNewsHeadOptions());

		// 借款纪录
		String borrow = PersonUtils.getRecord(
				getResources().getString(R.string.invest_record),
				dr.getBorrowSuccessNum(),
				getResources().getString(R.string.invest_paymentNormal),
				dr.getBorrowFailureNum(),
				getResources().getString(R.string.invest_FailureNum));
		((TextView) findViewById(R.id.transfer_borrowNum)).setText(Html
				.fromHtml(borrow));
		// 还款纪录
		String payment = PersonUtils.getRecord(
				getResources().getString(R.string.invest_paymentRecord),
				dr.getRepaymentNormalNum(),
				getResources().getString(R.string.invest_paymentNormal),
				dr.getRepaymentOverdueNum(),
				getResources().getString(R.string.invest_paymentlate));
		((TextView) findViewById(R.id.transfer_repaymentNum)).setText(Html
				.fromHtml(payment));

		// Each sampleN container holds views with the same inner ids, so the lookup is scoped to
		// the container first.
		ExpandableTextView expTv1 = (ExpandableTextView) findViewById(
				R.id.sample1).findViewById(R.id.expand_text_view);
		ExpandableTextView expTv2 = (ExpandableTextView) findViewById(
				R.id.sample2).findViewById(R.id.expand_text_view);
		ExpandableTextView expTv3 = (ExpandableTextView) findViewById(
				R.id.sample3).findViewById(R.id.expand_text_view);
		ExpandableTextView expTv4 = (ExpandableTextView) findViewById(
				R.id.sample4).findViewById(R.id.expand_text_view);
		ExpandableTextView expTv5 = (ExpandableTextView) findViewById(
				R.id.sample5).findViewById(R.id.expand_text_view);

		// gethtmlText takes a key color, a key, a value color and a value; labels use keyColor and
		// values use valueColor, except the loan amount, which is shown in green.
		String keyColor = "#333333";
		String valueColor = "#666666";

		StringBuilder buider = new StringBuilder();
		String hasOverdue = "未逾期";
		if (dr.isHasOverdue()) {
			hasOverdue = "已逾期";
		}
		// 还款分析
		if (dr.getReceiveTime() == null)
			dr.setReceiveTime("");
		// Every row after the first begins with <br/>, which puts each key/value pair on its own
		// line.
		buider.append("<div style=\"color:#333333\">")
				.append(PersonUtils
						.gethtmlText(keyColor, "借款金额：", "#18b15f", "￥"
								+ StringManager.parseDouble(dr.getAmount())))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>投标本金：",
								valueColor,
								"￥"
										+ StringManager.parseDouble(dr
												.getCorpus()))).append(
						PersonUtils.gethtmlText(keyColor,
								"<br/>年利率：", valueColor, dr.getApr() + "%"))
				.append(PersonUtils.gethtmlText(keyColor,
								"<br/>本息合计应收金额：", valueColor,
								"￥"
										+ StringManager.parseDouble(dr
												.getReceiveMoney())))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>已收金额：",
								valueColor,
								"￥"
										+ StringManager.parseDouble(dr
												.getHasReceiveMoney())))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>剩余应收金额：",
								valueColor,
								"￥"
										+ StringManager.parseDouble(dr
												.getRemainReceiveMoney())))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>待收本金：",
								valueColor,
								"￥"
										+ StringManager.parseDouble(dr
												.getReceiveCorpus())))
				.append(PersonUtils.gethtmlText(keyColor,
								"<br/>逾期情况：", valueColor, hasOverdue))
				.append(PersonUtils.gethtmlText(keyColor,
								"<br/>还款日期：", valueColor, dr.getReceiveTime()));

		// Sections 1, 4 and 5 are rendered as HTML through setHtmlText, while 2 and 3 take plain
		// text through setText.
		expTv1.setHtmlText(Html.fromHtml(buider.toString()));
		expTv2.setText(dr.getBorrowDetails());
		expTv3.setText(dr.getCBOAuditDetails());

		String registrationTime = dr.getRegistrationTime();
		String registrationFormatTime = "";
		// Cuts at the last '.', so "10:20:30.0" becomes "10:20:30"; a value with no '.' is used
		// unchanged.
		if (registrationTime.contains(".")) {
			registrationFormatTime = registrationTime.substring(0,
					registrationTime.lastIndexOf("."));
		} else {
			registrationFormatTime = registrationTime;
		}
		// Counts are suffixed with 次 and amounts with 元; this block closes its div, unlike the
		// summary block.
		StringBuilder history = new StringBuilder();
		history.append("<div style=\"color:#333333\">")
				.append(PersonUtils.gethtmlText(keyColor,
								"注册时间：", valueColor,
								registrationFormatTime))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>成功借款次数：",
								valueColor,
								new StringBuilder()
										.append(dr.getSuccessBorrowNum())
										.append("次").toString()))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>正常还款次数：",
								valueColor,
								new StringBuilder()
										.append(dr.getNormalRepaymentNum())
										.append("次").toString()))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>逾期还款次数：",
								valueColor,
								new StringBuilder()
										.append(dr.getOverdueRepamentNum())
										.append("次").toString()))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>待还款金额：",
								valueColor,
								new StringBuilder()
										.append(StringManager
												.parseDouble(dr.getReimbursementAmount()))
										.append("元").toString()))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>共计借入金额：",
								valueColor,
								new StringBuilder()
										.append(StringManager
												.parseDouble(dr.getBorrowingAmount()))
										.append("元").toString()))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>理财标笔数：",
								valueColor,
								new StringBuilder().append(
										dr.getFinancialBidNum()).append("次")
										.toString()))
				.append(PersonUtils
						.gethtmlText(
								keyColor,
								"<br/>待收款金额：",
								valueColor,
								new StringBuilder()
										.append(StringManager
												.parseDouble(dr.getPaymentAmount()))
										.append("元").toString())).append(
						"</div>");

		expTv4.setHtmlText(Html.fromHtml(history.toString()));

		String bonusStr;
		// Bonus type 1 shows a fixed amount, type 2 shows a percentage of the loan total, and any
		// other type shows the no-reward text.
		if (dr.getBonusType() == 1) {
			bonusStr = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(keyColor, "固定奖金: ",
							valueColor, dr.getBonus()) + " 元</div>";
		} else if (dr.getBonusType() == 2) {
			bonusStr = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(keyColor, "按借款总额",
							valueColor, dr.getAwardScale() + "%") + "进行奖励</div>";
		} else {
			bonusStr = "不设置奖励";
		}

		expTv5.setHtmlText(Html.fromHtml(bonusStr));
	}

	/**
	 * Runs from onCreate before any data arrives: it titles the five sections, gives each a
	 * placeholder body, caches views and registers this activity as click listener.
	 */
	void initView() {
		((TextView) findViewById(R.id.sample1)
				.findViewById(R.id.expandable_title)).setText("转让标简况");
		((TextView) findViewById(R.id.sample2)
				.findViewById(R.id.expandable_title)).setText("借款标详细描述");
		((TextView) findViewById(R.id.sample3)
				.findViewById(R.id.expandable_title)).setText("CBO风控体系审核");
		((TextView) findViewById(R.id.sample4)
				.findViewById(R.id.expandable_title)).setText("历史记录");
		((TextView) findViewById(R.id.sample5)
				.findViewById(R.id.expandable_title)).setText("投标奖励");
		((ExpandableTextView) findViewById(R.id.sample1)
				.findViewById(R.id.expand_text_view)).setText("　");
		((ExpandableTextView) findViewById(R.id.sample2)
				.findViewById(R.id.expand_text_view)).setText("　");
		((ExpandableTextView) findViewById(R.id.sample3)
				.findViewById(R.id.expand_text_view)).setText("　");
		((ExpandableTextView) findViewById(R.id.sample4)
				.findViewById(R.id.expand_text_view)).setText("　");
		((ExpandableTextView) findViewById(R.id.sample5)
				.findViewById(R.id.expand_text_view)).setText(" ");
		// Cached because both initData and the countdown handler update this view.
		transfer_remainTime = (TextView) findViewById(R.id.transfer_remainTime);
		findViewById(R.id.transfer_bt).setOnClickListener(this);
		findViewById(R.id.transfer_mail).setOnClickListener(this);
		findViewById(R.id.transfer_report).setOnClickListener(this);
		findViewById(R.id.transfer_audit_subjects).setOnClickListener(this);
		findViewById(R.id.transfer_records_bill).setOnClickListener(this);
		findViewById(R.id.transfer_borrowername).setOnClickListener(this);
		findViewById(R.id.transfer_head).setOnClickListener(this);
		findViewById(R.id.transfer_borrowerinfo).setOnClickListener(this);
		findViewById(R.id.borrower_info).setOnClickListener(this);
		// The collect and follow views are kept as fields so the request listeners can update them
		// after a reply.
		transfer_collect = (ImageView) findViewById(R.id.transfer_collect);
		transfer_collect.setOnClickListener(this);
		transfer_follow = (TextView) findViewById(R.id.transfer_follow);
		transfer_follow.setOnClickListener(this);
	}

	/**
	 * The Timer thread only posts messages, and the Handler, built in dateHandler on the thread
	 * that runs initData, does the UI work.
	 */
	private Handler handler;
	private Timer timer;

	/**
	 * Works out the seconds between now and the end time, then either shows the overdue state at
	 * once or starts a one-second countdown.
	 */
	private void dateHandler() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = null;
		// 计算剩余时间（秒）
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The end time must match yyyy-MM-dd HH:mm:ss; a parse failure is swallowed and
			// remainDate keeps its earlier value.
			remainDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.parse(dr.getRemainTime().toString());

			cal.setTime(remainDate);
		} catch (Exception e1) {
		}
		Date curDate = null;
		try {
			// Formatting and reparsing the current time drops milliseconds, so the difference
			// below is in whole seconds.
			curDate = sdf.parse(sdf.format(new Date()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// When remainDate is null this check is skipped and the timer starts with daterange still
		// 0 on the first load, so the first tick shows overdue, hides the auction bar and cancels
		// the timer.
		if (remainDate != null) {
			cal.setTime(curDate);

			Date d1 = cal.getTime();
			cal.setTime(remainDate);
			Date d2 = cal.getTime();

			// A remaining time of 1 day, 2 hours, 3 minutes and 4 seconds gives 93784.
			daterange = (d2.getTime() - d1.getTime()) / 1000;
			// An end time already passed hides the auction bar and shows the overdue text without
			// starting any timer.
			if (daterange <= 0) {
				findViewById(R.id.transfer_bt_mc).setVisibility(View.GONE);
				transfer_remainTime.setText(getString(R.string.overdue));
				return;
			}
		}
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (daterange <= 0) {
					transfer_remainTime.setText(getString(R.string.overdue));
					findViewById(R.id.transfer_bt_mc).setVisibility(View.GONE);
					timer.cancel();
				} else {
					// With 93784: day 93784/86400 = 1, hour (93784/3600)%24 = 26%24 = 2, minute
					// 1563%60 = 3, seconds 93784%60 = 4, giving "1天2时3分4秒".
					long day = daterange / 86400;
					long minute = (daterange / 60) % 60;
					long hour = (daterange / 3600) % 24;
					long seconds = daterange % 60;
					String v = new StringBuilder().append(day).append("天")
							.append(hour).append("时").append(minute).append("分")
							.append(seconds).append("秒").toString();
					transfer_remainTime.setText(v);
					// Each tick subtracts one instead of rereading the clock, so the display
					// counts timer ticks.
					daterange = daterange - 1;
				}

			}

		};
		// Cancels any earlier countdown so that reloading does not leave two timers decrementing
		// the same daterange.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		};
		// The first tick fires at once, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onResume() {
		// isRefresh is static, so the flag is shared across instances; it is cleared here so the
		// loading state is shown only once per set.
		if (isRefresh) {
			isRefresh = false;
			loadbox.loading();
		}
		super.onResume();
	}

	private ImageView transfer_collect;
	private TextView transfer_follow;

	public void onClick(View v) {
		// The user is read on each click, so a login made in another screen counts on the next
		// tap.
		User user = BaseApplication.getInstance().getUser_2();
		boolean isLogged = user.isLogged();
		HashMap<String, Object> info;
		Intent i;
		Map<String, String> p;
		
		switch (v.getId()) {
		case R.id.top_right_ll:
			// The share link points at the web page for this listing, keyed by the creditor id.
			String share_url = new StringBuilder(DataHandler.DOMAIN).append("/front/debt/debtDetails?debtId=").append(dr.getCreditorid()).toString();
			ShareManager shareManager = new ShareManager(new UMImage(this, R.drawable.app_logo), getString(R.string.app_name), getString(R.string.share_msg), share_url);
			shareManager.share(this);
			UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL).registerListener(ShareManager.getOnSensorListener(this));
			break;
		case R.id.transfer_bt:// 竞拍
			// Auction, report, private message, collect and follow check login first; the audit,
			// record and borrower-info pages do not.
			if (isLogged) {
				Intent auction = new Intent(this, AuctionActivity.class);
				auction.putExtra("creditorId", dr.getCreditorid());
				auction.putExtra("debtNo", dr.getDebtNo());

				startActivity(auction);
			} else {
				UIManager.getLoginDialog(this, R.string.please_login);
			}
			break;

		case R.id.transfer_report:// 举报

			if (isLogged) {
				Intent report = new Intent(this, InvestReportActivity.class);
				report.putExtra("borrowername", dr.getBorrowername());
				report.putExtra("sign", dr.getSign());
				report.putExtra("pageType", 2);
				startActivity(report);

			} else {
				UIManager.getLoginDialog(this, R.string.please_login);
			}

			break;
		case R.id.transfer_mail:// 私信
			if (isLogged) {
				i = new Intent(this, SendMessageActivity.class);
				i.putExtra("receiverName", dr.getBorrowername());

				startActivity(i);
			} else {
				UIManager.getLoginDialog(this, R.string.please_login);
			}

			break;
		case R.id.transfer_collect:// 收藏
			if (!isLogged) {
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			}
			// The collect toggle sends remove request "154" when an attentionDebtId is present, or
			// add request "73" otherwise; each listener updates dr so the next tap picks the other
			// branch.
			String collectId = dr.getAttentionDebtId();
			if(collectId != null && !collectId.equals("")){
				// 取消收藏
				p = DataHandler.getParameters("154");
				p.put("userId", user.getId());
				p.put("attentionDebtId", collectId);
				JsonObjectRequest colReq = new JsonObjectRequest(
						DataHandler.getBuildUrl(p), null,
						hasCollectListen, DataHandler.getEor(this));
				requen.add(colReq);
			} else {
				p = DataHandler.getParameters("73");
				p.put("id", user.getId());
				p.put("sign", dr.getSign());
				JsonObjectRequest colReq = new JsonObjectRequest(
						DataHandler.getBuildUrl(p), null,
						collectListen, DataHandler.getEor(this));
				requen.add(colReq);
			}
			break;
		case R.id.transfer_follow:// 关注
			if (!isLogged) {
				UIManager.getLoginDialog(this, R.string.please_login);
				break;
			}
			String followId = dr.getAttentionId();
			// Unfollow needs both isFollow and a non-empty attentionId; after hasfollowListen
			// clears only isFollow, the next tap follows again.
			if (isFollow && followId != null && !followId.equals("")) {
				//取消关注
				p = DataHandler.getParameters("150");
				p.put("attentionId", followId);
				JsonObjectRequest folReq = new JsonObjectRequest(
						DataHandler.getBuildUrl(p), null,
						hasfollowListen, DataHandler.getEor(this));
				requen.add(folReq);
			} else {
				p = DataHandler.getParameters("71");
				p.put("id", user.getId());
				p.put("debtUserIdSign", dr.getDebtUserIdSign()); 
				JsonObjectRequest folReq = new JsonObjectRequest(
						DataHandler.getBuildUrl(p), null,
						followListen,
						DataHandler.getEor(this));
				requen.add(folReq);
			}
			break;
		case R.id.transfer_audit_subjects:
			i = new Intent(this, AuditSubjectsActivity.class);
			try {
				// Forwards the raw "list" value as a string; if the key is missing, the error is
				// logged and the page still opens without it.
				i.putExtra("list", jobj.get("list").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(i);
			break;
		case R.id.transfer_records_bill:

			i = new Intent(this, AuctionRecordActivity.class);
			i.putExtra("key", "creditorId");
			// The record page receives the field name, its value and operation "32" as separate
			// extras.
			i.putExtra("value", dr.getCreditorid());
			i.putExtra("opt", "32");
			startActivity(i);
			break;
		// The borrower-info row and the head image open the same borrower page.
		case R.id.borrower_info:
		case R.id.transfer_head:
			info = new HashMap<String, Object>();
			info.put("id", dr.getBorrowerId());
			UIManager.switcher(this, BorrowerInfoActivity.class, info);
			break;

		case R.id.loadStatusBox:
			setRequest();
			break;
		}
	}

	/**
	 * True after a load whose attentionId is non-empty or after a successful follow, and false
	 * after a successful unfollow.
	 */
	private boolean isFollow;
	/**
	 * After an add succeeds, shows the collected icon and stores the returned attentionDebtId so
	 * the next tap removes it; the server message is toasted for any code except -2.
	 */
	private Response.Listener<JSONObject> collectListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {

				UIManager.getLoginDialog(TransferInfoActivity.this,
						R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					transfer_collect.setImageResource(PersonUtils
							.getIsCollectIcon(true));
					try {
						dr.setAttentionDebtId(jobj.getString("attentionDebtId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
				Toast.makeText(TransferInfoActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * After a remove succeeds, clears the id to "", which the collect test in onClick treats as
	 * not collected.
	 */
	private Response.Listener<JSONObject> hasCollectListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(TransferInfoActivity.this,
						R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					transfer_collect.setImageResource(PersonUtils
							.getIsCollectIcon(false));
					dr.setAttentionDebtId("");
				} 
				Toast.makeText(TransferInfoActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * After a follow succeeds, stores the returned attentionId and sets isFollow, which together
	 * make the next tap send the unfollow request.
	 */
	private Response.Listener<JSONObject> followListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(TransferInfoActivity.this,
						R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					try {
						dr.setAttentionId(jobj.get("attentionId").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					isFollow = true;
					transfer_follow
							.setText(getResources().getString(R.string.invest_detail_hasfollow));
				}
				Toast.makeText(TransferInfoActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * After an unfollow succeeds, only isFollow is reset; dr keeps its attentionId, and the follow
	 * test relies on isFollow.
	 */
	private Response.Listener<JSONObject> hasfollowListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(TransferInfoActivity.this,
						R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					isFollow = false;
					transfer_follow
							.setText(getString(R.string.invest_detail_follow));
				}
				Toast.makeText(TransferInfoActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Public and static, so any code can set it; onResume consumes and clears it.
	 */
	public static boolean isRefresh;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}
}
