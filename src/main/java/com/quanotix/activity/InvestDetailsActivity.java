/*
 * Shows the details of one loan bid, fetched from the server with Volley and drawn into many
 * views, and lets the user act on that bid. The lifecycle hooks set up the views and the request
 * queue. A click on the load status box calls setRequest, and its response listener passes a
 * successful reply to initData, which copies the JSON into the map mData and fills the screen. The
 * click handlers, the collect and follow toggle listeners and the countdown all read or update
 * mData, so they depend on initData having run first. The pageType extra picks the main button's
 * label and target screen, and on the review page type it hides several sections.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.InvestDetailsAdapter;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.ShareManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;
import com.quanotix.view.ExpandableTextView;
import com.quanotix.view.LoadStatusBox;
import com.quanotix.view.NumberProgressBar;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One Volley queue, created in init and shared by the detail request and by the collect and
     * follow toggle requests.
     */
    private RequestQueue requen;

    private TextView invest_details_paymentTime, invest_details_title, invest_details_num, invest_details_state,
            invest_details_purpose, invest_details_money, invest_details_annualRate, invest_details_deadline,
            invest_details_paymentMode, invest_details_associates, invest_details_borrowername, invest_details_borrowNum,
            invest_details_repaymentNum, invest_progress_text, invest_details_remainTime;
    private NumberProgressBar invest_progress;
    private View invest_details_borrowUser, invest_details_report, invest_details_mail, invest_details_clac;

    private ImageView invest_collect, invest_details_borrowtype, inves_details_rank, inves_details_head, inves_details_vip;

    private Button invest_detail_follow;

    private Button mButton;
    private Dialog mDialog;
    private ActionSlideExpandableListView list;
    private InvestDetailsAdapter mAdapter;
    /**
     * Intent extra key read in init. Its int value is matched against the PAGE_TYPE constants
     * below; when the extra is missing, pageType stays at PAGE_TYPE_DEFAULT (0), whose main button
     * opens the bid screen.
     */
    public static final String PAGE_TYPE = "page_type"; //标的页面类型 资金审核 标的数据 我的借款
    public static final int PAGE_TYPE_DEFAULT = 0;
    public static final int PAGE_TYPE_BORROW_REVIEW = 1;
    public static final int PAGE_TYPE_BORROW_DATA = 2;
    public static final int PAGE_TYPE_BORROW_BILL = 3;
    public static final int PAGE_TYPE_FINANCIAL_BILL = 4;
    private int pageType;
    private LoadStatusBox loadbox;
    private String TAG = "InvestDetailsActivity";
    private Timer timer;
    private Date remainDate;
    /**
     * Set when the default main button opens InvestBidActivity; onResume checks it together with
     * DataHandler.update to decide whether to reload the details.
     */
    private boolean isUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place for any view lookups
        // made while the base class is created.
        setContentView(R.layout.activity_invest_details);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.invest_detail_title, true, 0, R.string.tv_back, R.string.news_detail_share);
        // Keeps the main content invisible until initData makes it visible after a successful
        // response.
        findViewById(R.id.invest_details_mc).setVisibility(View.INVISIBLE);
        // Clears the shared static flag, so onResume does not reload until the flag is set true
        // again while this screen exists.
        DataHandler.update = false;
    }

    @Override
    protected void findViews() {
        super.findViews();
        invest_details_title = (TextView) findViewById(R.id.invest_details_title);
        invest_details_num = (TextView) findViewById(R.id.invest_details_num);
        invest_details_state = (TextView) findViewById(R.id.invest_details_state);
        invest_details_purpose = (TextView) findViewById(R.id.invest_details_purpose);
        invest_details_money = (TextView) findViewById(R.id.invest_borrow_money);
        invest_details_annualRate = (TextView) findViewById(R.id.invest_details_annualRate);
        invest_details_deadline = (TextView) findViewById(R.id.invest_details_deadline);
        invest_details_paymentMode = (TextView) findViewById(R.id.invest_details_paymentMode);
        invest_details_paymentTime = (TextView) findViewById(R.id.invest_details_paymentTime);
        invest_details_associates = (TextView) findViewById(R.id.invest_details_associates);
        invest_details_remainTime = (TextView) findViewById(R.id.invest_details_remainTime);
        invest_details_borrowername = (TextView) findViewById(R.id.invest_details_borrowername);
        invest_details_borrowername.setOnClickListener(this);
        invest_details_borrowNum = (TextView) findViewById(R.id.invest_details_borrowNum);
        invest_details_repaymentNum = (TextView) findViewById(R.id.invest_details_repaymentNum);

        invest_progress_text = (TextView) findViewById(R.id.invest_progress_text);
        invest_progress = (NumberProgressBar) findViewById(R.id.invest_progress);
        inves_details_rank = (ImageView) findViewById(R.id.inves_details_rank);
        inves_details_head = (ImageView) findViewById(R.id.inves_details_head);
        inves_details_head.setOnClickListener(this);
        inves_details_vip = (ImageView) findViewById(R.id.inves_details_vip);
        invest_details_borrowtype = (ImageView) findViewById(R.id.invest_details_borrowtype);

        invest_collect = (ImageView) findViewById(R.id.invest_collect);
        invest_collect.setOnClickListener(this);
        invest_detail_follow = (Button) findViewById(R.id.invest_detail_follow);
        invest_detail_follow.setOnClickListener(this);

        invest_details_borrowUser = findViewById(R.id.invest_details_borrowUser);
        invest_details_borrowUser.setOnClickListener(this);
        invest_details_report = findViewById(R.id.invest_details_report);
        invest_details_report.setOnClickListener(this);
        invest_details_mail = findViewById(R.id.invest_details_mail);
        invest_details_mail.setOnClickListener(this);
        invest_details_clac = findViewById(R.id.invest_details_clac);
        invest_details_clac.setOnClickListener(this);
        findViewById(R.id.invest_details_question).setOnClickListener(this);

        findViewById(R.id.top_right_ll).setOnClickListener(this);

        findViewById(R.id.borrower_records_bill).setOnClickListener(this);
        findViewById(R.id.invest_audit_subjects).setOnClickListener(this);

        // The main button gets its label in init but its click listener only at the end of
        // initData, so before the data has loaded it does nothing.
        mButton = (Button) findViewById(R.id.invest_bt);

        ((TextView) findViewById(R.id.sample1).findViewById(R.id.expandable_title)).setText("详细描述");
        ((TextView) findViewById(R.id.sample3).findViewById(R.id.expandable_title)).setText("CBO风控体系审核");
        ((TextView) findViewById(R.id.sample4).findViewById(R.id.expandable_title)).setText("历史记录");
        ((TextView) findViewById(R.id.sample5).findViewById(R.id.expandable_title)).setText("投标奖励");
        ((ExpandableTextView) findViewById(R.id.sample1).findViewById(R.id.expand_text_view)).setText("\u3000");
        ((ExpandableTextView) findViewById(R.id.sample3).findViewById(R.id.expand_text_view)).setText("\u3000");
        ((ExpandableTextView) findViewById(R.id.sample4).findViewById(R.id.expand_text_view)).setText("\u3000");
        ((ExpandableTextView) findViewById(R.id.sample5).findViewById(R.id.expand_text_view)).setText(" ");
    }

    @Override
    protected void init() {
        super.init();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, which equals PAGE_TYPE_DEFAULT.
            pageType = bundle.getInt(PAGE_TYPE);
        }

        // PAGE_TYPE_DEFAULT has no case here, so on that page the button keeps the label from the
        // layout.
        switch (pageType) {
            case PAGE_TYPE_BORROW_REVIEW:
                mButton.setText(R.string.invest_detail_btn_data);
                break;
            case PAGE_TYPE_BORROW_DATA:
                mButton.setText(R.string.invest_detail_btn_data);
                break;
            case PAGE_TYPE_BORROW_BILL:
                mButton.setText(R.string.invest_detail_btn_bill);
                break;
            case PAGE_TYPE_FINANCIAL_BILL:
                mButton.setText(R.string.invest_detail_btn_bill);
                break;
        }
        requen = Volley.newRequestQueue(this);
        // 初始化数据
        loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
        // A click on this box runs setRequest (see onClick), so the box is the entry point that
        // fetches the bid details.
        loadbox.setOnClickListener(this);
        // Puts the box into its loading state; onResume makes the same call when it reloads.
        loadbox.loading();
    }

    /**
     * Builds a URL from the parameter map DataHandler returns for code "11", adding the bid id
     * from the "borrowId" extra and the current user's id. With a null body, JsonObjectRequest
     * sends a GET. The request is queued with initListen as its success listener and DataHandler's
     * error listener bound to loadbox.
     */
    public void setRequest() {
        Map<String, String> p = DataHandler.getParameters("11");
        Bundle bundle = this.getIntent().getExtras();
        Object investId = null;
        if (bundle != null) {
            investId = bundle.get("borrowId");
        }
        Log.d("way", "**** invest ID " + investId + " ***** pageType: " + pageType + " *****");
        // When the extra is missing, investId is null and the concatenation sends the text "null".
        p.put("borrowId", investId + "");
        p.put("userId", BaseApplication.getInstance().getUser_2().getId() + "");

        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen, DataHandler.getEor(this, loadbox));
        requen.add(request);
    }

    /**
     * Dispatches on the response's error code. A value of -2 shows the expired-login dialog and
     * marks the load failed, and -1 passes the whole JSON to initData. Any other value marks the
     * load failed and toasts the server's message.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            if (JSONManager.getError(response) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity.this, R.string.please_login_expired);
                loadbox.failed();
            } else if (JSONManager.getError(response) == -1) {
                initData(response);
            } else {
                loadbox.failed();
                Toast.makeText(InvestDetailsActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Flattens the response into mData with JSONManager.getMapForJson and writes every section of
     * the screen from it. Many keys are read with get(...).toString(), so each of those keys must
     * be present and non-null. The method ends by attaching the main button's listener, once mData
     * exists.
     */
    protected void initData(JSONObject response) {
        Log.i(TAG, response.toString());
        findViewById(R.id.invest_details_mc).setVisibility(View.VISIBLE);
        loadbox.success();
        mData = JSONManager.getMapForJson(response);
        //数据保留
        mData.put("borrowId", mData.get("borrowid").toString());
        // Supplies a fallback text for the CBOAuditDetails key, which the audit section below
        // reads with toString.
        JSONManager.setMapDef(mData, "CBOAuditDetails", "满标后审核借款人全部资料，全部资料审核通过开始放款，未通过不放款。");
        // A pattern without grouping that keeps up to 11 decimal places and drops trailing zeros.
        // For example, 45.50 becomes "45.5" and 100.0 becomes "100".
        DecimalFormat df = new DecimalFormat("############.###########");
        invest_details_title.setText(mData.get("borrowTitle").toString());
        invest_details_num.setText(getText(R.string.invest_desc_bianhao) + mData.get("no").toString());
        // The cast requires the map to hold borrowStatus as an Integer. This value drives the
        // state text, the countdown check and the question section below.
        int stutus = (Integer) mData.get("borrowStatus");
        String state = PersonUtils.getborrowStatus(getResources(), stutus);

        // The review page shows a fixed status text in place of the one mapped from borrowStatus.
        if (pageType == PAGE_TYPE_BORROW_REVIEW) {
            invest_details_state.setText("审核中");
        } else {
            invest_details_state.setText(state);
        }

        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(mData.get("borrowtype").toString()), invest_details_borrowtype, ImageManager.getNewsHeadOptions());

        // A missing or empty attentionBidId means the bid is not collected. The collect click
        // handler uses the same test to choose between adding and removing.
        if (mData.get("attentionBidId") == null || mData.get("attentionBidId").toString().equals("")) {
            invest_collect.setImageResource(PersonUtils.getIsCollectIcon(false));

        } else {
            invest_collect.setImageResource(PersonUtils.getIsCollectIcon(true));
        }
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(mData.get("borrowerheadImg").toString()), inves_details_head, ImageManager.getNewsHeadOptions());
        boolean isVip;
        // vipStatus is compared as text, so only the exact string "true" counts as VIP.
        if (mData.get("vipStatus").toString().equals("true")) {
            isVip = true;
        } else {
            isVip = false;
        }
        inves_details_vip.setImageResource(PersonUtils.getIsVipIcon(isVip));
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(mData.get("creditRating").toString()), inves_details_rank, ImageManager.getNewsHeadOptions());

        // Only the followed case changes the button text; otherwise the text from the layout
        // stays.
        if (mData.get("attentionId") != null && !mData.get("attentionId").toString().equals("")) {
            invest_detail_follow.setText(getString(R.string.invest_detail_unfollow));
        }
        // s is the integer progress. Exactly 100 prints as "100%". Any other value prints the raw
        // schedules number through df, so "45.50" shows as "45.5%". If that parse fails, the text
        // falls back to the integer.
        int s = PersonUtils.getSchedule(mData.get("schedules").toString());
        invest_progress.setProgress(s);

        try {
            if (s == 100) {
                invest_progress_text.setText(s + "%");
            } else {
                String s1 = df.format(Double.parseDouble(mData.get("schedules").toString()));
                invest_progress_text.setText(s1 + "%");
            }
        } catch (Exception e) {
            invest_progress_text.setText(s + "%");

            e.printStackTrace();
        }

        if (pageType == PAGE_TYPE_BORROW_REVIEW) {
            findViewById(R.id.invest_progress_mc).setVisibility(View.GONE);
        }

        // A fully funded bid hides the main button, except on the borrow bill page type, where the
        // button still opens the bill screen.
        if (s == 100 && pageType != PAGE_TYPE_BORROW_BILL) {
            mButton.setVisibility(View.GONE);
        }

        // This later call replaces the progress that was set from getSchedule above.
        invest_progress.setProgress(StringManager.parseInt(mData.get("schedules").toString()));
        invest_details_purpose.setText(mData.get("purpose").toString());

        try {
            // The amount is read straight from the JSON, not from mData, and is prefixed with the
            // currency sign. If the key is missing, the JSONException leaves the text as it was.
            invest_details_money.setText("\uffe5" + df.format(response.getDouble("borrowAmount")));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        invest_details_annualRate.setText(mData.get("annualRate").toString() + "%");
        invest_details_deadline.setText(mData.get("deadline").toString());
        invest_details_paymentMode.setText(mData.get("paymentMode").toString());
        Calendar c = Calendar.getInstance();
        // Only values longer than 2 characters are parsed as yyyy-MM-dd. A short value and a
        // failed parse both hide the whole payment-time row. Calendar months are zero-based, hence
        // MONTH + 1.
        if (mData.get("paymentTime") != null && mData.get("paymentTime").toString().length() > 2) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date myDate = format.parse(mData.get("paymentTime").toString());
                c.setTime(myDate);
                String paymentTime = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
                invest_details_paymentTime.setText(paymentTime);
            } catch (Exception e) {
                findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.invest_details_paymentTime_layout).setVisibility(View.GONE);
        }
        // The associates value defaults to null; the row below is hidden when the resulting text
        // is empty.
        invest_details_associates.setText(JSONManager.getMapValue(mData, "associates", null));

        if(TextUtils.isEmpty(invest_details_associates.getText())) {
        	findViewById(R.id.invest_details_associates_layout).setVisibility(View.GONE);
        }
        // The countdown is hidden when progress has reached the bar's maximum, when borrowStatus
        // is above 3, or on the review page; otherwise dateHandler starts it.
        boolean hideLeftTime = false;
        if (s >= invest_progress.getMax() || stutus > 3) {
            hideLeftTime = true;
        }

        if (hideLeftTime || pageType == PAGE_TYPE_BORROW_REVIEW) {
            findViewById(R.id.invest_details_remainTime_mc).setVisibility(View.GONE);
        } else {
            // 计时器
            dateHandler();
        }

        invest_details_borrowername.setText(PersonUtils.getName(mData.get("borrowername").toString()));

        // The counts are parsed with Integer.valueOf, so a non-numeric value throws here.
        // PersonUtils.getRecord combines labels and counts into markup, which Html.fromHtml
        // renders.
        String borrow = PersonUtils.getRecord(getString(R.string.invest_record), Integer.valueOf(mData.get("SuccessBorrowNum").toString()),
                getString(R.string.invest_paymentNormal), Integer.valueOf(mData.get("borrowFailureNum").toString()), getString(R.string.invest_FailureNum));
        invest_details_borrowNum.setText(Html.fromHtml(borrow));
        String payment = PersonUtils.getRecord(getString(R.string.invest_paymentRecord), Integer.valueOf(mData.get("repaymentNormalNum").toString()),
                getString(R.string.invest_paymentNormal), Integer.valueOf(mData.get("repaymentOverdueNum").toString()), getString(R.string.invest_paymentlate));
        invest_details_repaymentNum.setText(Html.fromHtml(payment));

        // These are the four expandable sections that findViews titled: description, risk-control
        // audit, history and bid reward.
        ExpandableTextView expTv1 = (ExpandableTextView) findViewById(R.id.sample1).findViewById(R.id.expand_text_view);
        ExpandableTextView expTv3 = (ExpandableTextView) findViewById(R.id.sample3).findViewById(R.id.expand_text_view);
        ExpandableTextView expTv4 = (ExpandableTextView) findViewById(R.id.sample4).findViewById(R.id.expand_text_view);
        ExpandableTextView expTv5 = (ExpandableTextView) findViewById(R.id.sample5).findViewById(R.id.expand_text_view);

        expTv1.setHtmlText(Html.fromHtml("<div style=\"color:#333333\">" + mData.get("borrowDetails").toString() + "</div>"));

        // The review page shows a fixed audit text. Other pages show CBOAuditDetails, which has
        // the fallback set above.
        if (pageType == PAGE_TYPE_BORROW_REVIEW) {
            expTv3.setHtmlText(Html.fromHtml("<div>满标后审核借款人全部资料，全部资料审核通过开始放款，未通过不放款。</div>"));
        } else {
            expTv3.setHtmlText(Html.fromHtml("<div style=\"color:#333333\">" + mData.get("CBOAuditDetails").toString() + "</div>"));
        }

        String registrationYear, hmtlText;
        String keyColor = "#333333", valueColor = "#666666";
        // Drops everything from the last dot onward, so "12:30:45.0" becomes "12:30:45"; a value
        // without a dot stays unchanged.
        registrationYear = mData.get("registrationTime").toString();
        if (registrationYear.contains(".")) {
            registrationYear = registrationYear.substring(0, registrationYear.lastIndexOf("."));
        }
        // Builds one HTML block with one line per history figure. Money values pass through
        // StringManager.parseAmount and get the yuan unit appended.
        hmtlText = "<div style=\"color:#333333\">" + PersonUtils.gethtmlText(keyColor, "注册时间：", valueColor, registrationYear);
        hmtlText += PersonUtils.gethtmlText(keyColor, "<br/>成功借款次数：", valueColor, mData.get("SuccessBorrowNum").toString() + "次");
        hmtlText += PersonUtils.gethtmlText(keyColor, "<br/>正常还款次数：", valueColor, mData.get("NormalRepaymentNum").toString() + "次");
        hmtlText += PersonUtils.gethtmlText(keyColor, "<br/>逾期还款次数：", valueColor, mData.get("OverdueRepamentNum").toString() + "次");
        hmtlText += PersonUtils.gethtmlText(keyColor, "<br/>待付款金额：", valueColor, StringManager.parseAmount(mData.get("reimbursementAmount").toString()) + "元");
        hmtlText += PersonUtils.gethtmlText(keyColor, "<br/>共计借入金额：", valueColor, StringManager.parseAmount(mData.get("BorrowingAmount").toString()) + "元");
        hmtlText += PersonUtils.gethtmlText(keyColor, "<br/>理财标笔数：", valueColor, mData.get("FinancialBidNum").toString() + "次");
        hmtlText += PersonUtils.gethtmlText(keyColor, "<br/>待收款金额：", valueColor, StringManager.parseAmount(mData.get("paymentAmount").toString()) + "元");

        hmtlText += "</div>";
        expTv4.setHtmlText(Html.fromHtml(hmtlText));
        String bonus;
        // A bonusType of 1 shows a fixed bonus amount, and 2 shows awardScale as a percentage of
        // the loan total. Any other value shows the no-reward text. parseInt throws on non-numeric
        // input.
        int bonusType = Integer.parseInt(mData.get("bonusType").toString());
        if (bonusType == 1) {
            bonus = PersonUtils.gethtmlText(keyColor, "固定奖金: ", valueColor, mData.get("bonus").toString()) + " 元";
            bonus = "<div style=\"color:#333333\">" + bonus + "</div>";
        } else if (bonusType == 2) {
            bonus = PersonUtils.gethtmlText(keyColor, "按借款总额", valueColor, mData.get("awardScale").toString() + "%");
            bonus += "进行奖励";
            bonus = "<div style=\"color:#333333\">" + bonus + "</div>";
        } else {
            bonus = "不设置奖励";
        }

        expTv5.setHtmlText(Html.fromHtml(bonus));

        if (pageType == PAGE_TYPE_BORROW_REVIEW) {
            findViewById(R.id.borrower_records_bill_mc).setVisibility(View.GONE);
        }

        // The question entry is hidden on the review page and when the borrower name equals the
        // logged-in user's username. The next check also hides it for status 4 or 5.
        if (pageType == PAGE_TYPE_BORROW_REVIEW || mData.get("borrowername").equals(BaseApplication.getInstance().getUser_2().getUsername())) {
            findViewById(R.id.invest_details_question_mc).setVisibility(View.GONE);
        }

        if (stutus == 4 || stutus == 5) {
            findViewById(R.id.invest_details_question_mc).setVisibility(View.GONE);
        }

        // Attaching the listener only here means no click on the main button can read mData before
        // initData has filled it.
        mButton.setOnClickListener(this);
    }

    /**
     * Starts a once-per-second countdown to remainTime. The timer == null check stops a reload
     * from starting a second timer while one is running.
     */
    private void dateHandler() {
        if (timer == null) {
            Calendar cal = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A parse failure is ignored, which leaves remainDate as it was.
                remainDate = sdf.parse(mData.get("remainTime").toString());
            } catch (Exception e1) {

            }

            Date curDate = new Date();
            if (remainDate != null) {
                cal.setTime(curDate);
                Date d1 = cal.getTime();
                cal.setTime(remainDate);
                Date d2 = cal.getTime();
                // The millisecond difference times 0.001, truncated to whole seconds; for example,
                // 90061500 ms ahead gives 90061.
                daterange = (long) ((d2.getTime() - d1.getTime()) * 0.001);
                // The deadline has already passed, so the screen shows the overdue text and hides
                // the main button. The method returns without creating a timer, so a later call
                // checks again.
                if (daterange <= 0) {
                    invest_details_remainTime.setText(getString(R.string.overdue));
                    mButton.setVisibility(View.GONE);
                    return;
                }

            }

            // The handler is created on the thread that runs dateHandler, which is the main thread
            // because Volley delivers responses there. That lets handleMessage update views even
            // though the TimerTask runs on the Timer's own thread.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // If remainDate could not be parsed, daterange keeps its earlier value, which
                    // is 0 on the first load. In that case the first tick shows the overdue text
                    // and cancels the timer.
                    if (daterange <= 0) {
                        mButton.setVisibility(View.GONE);
                        invest_details_remainTime.setText(getString(R.string.overdue));
                        timer.cancel();
                    } else {
                        // Splits the seconds into days, hours, minutes and seconds. For example,
                        // 90061 gives 1 day, 1 hour, 1 minute and 1 second. daterange then drops
                        // by one each tick.
                        long day = daterange / 86400;
                        long minute = (daterange / 60) % 60;
                        long hour = (daterange / 3600) % 24;
                        long seconds = daterange % 60;
                        String v = day + "天" + hour + "时" + minute + "分" + seconds + "秒";
                        invest_details_remainTime.setText(v);
                        daterange--;
                    }
                }
            };
            timer = new Timer();
            TimerTask timertTask = new TimerTask() {

                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            };
            // The first tick runs at once and then every 1000 ms. Each run only posts a message,
            // so all view work stays in handleMessage.
            timer.schedule(timertTask, 0, 1000);
        }
    }

    /**
     * Remaining seconds until remainTime. dateHandler writes it, and the handler counts it down on
     * the main thread.
     */
    private long daterange;
    private Handler handler;

    @Override
    protected void onResume() {
        // Reloads only when the shared flag is set and this screen itself opened the bid screen.
        // Clearing isUpdate first limits this to one reload per return.
        if (DataHandler.update && isUpdate) {
            isUpdate = false;
            loadbox.loading();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The user is looked up on every click. Each protected action shows the login dialog and
        // returns when the user is not logged in.
        User user = BaseApplication.getInstance().getUser_2();
        final boolean isLogged = user.isLogged();
        switch (v.getId()) {
            case R.id.loadStatusBox:
                setRequest();
                break;
            case R.id.invest_collect:

                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }

                // Toggle on attentionBidId. When it is empty, code "72" sends the bidIdSign to
                // collectListen; otherwise code "153" sends the user id and borrowid to
                // hasCollectListen. Those listeners rewrite attentionBidId, so the next click
                // takes the other branch.
                Object atId = mData.get("attentionBidId");
                if (atId == null || atId.toString().equals("")) {
                    Map<String, String> p2 = DataHandler.getParameters("72");
                    p2.put("id", user.getId());
                    p2.put("bidIdSign", mData.get("bidIdSign").toString());
                    JsonObjectRequest colReq = new JsonObjectRequest(DataHandler.getBuildUrl(p2), null, collectListen, DataHandler.getEor(this));
                    requen.add(colReq);
                } else {
                    Map<String, String> p2 = DataHandler.getParameters("153");
                    p2.put("userId", user.getId());
                    p2.put("bidId", mData.get("borrowid").toString());
                    JsonObjectRequest colReq = new JsonObjectRequest(DataHandler.getBuildUrl(p2), null, hasCollectListen, DataHandler.getEor(this));
                    requen.add(colReq);
                }
                break;

            case R.id.invest_details_borrowUser:
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("id", mData.get("bidUserIdSign"));
                UIManager.switcher(this, BorrowerInfoActivity.class, info);
                break;
            case R.id.invest_detail_follow:
                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }

                // The same toggle for following the borrower, keyed on attentionId. Code "71"
                // sends the bidUserIdSign to followListen, and code "150" sends the existing
                // attentionId to hasfollowListen.
                Object atId1 = mData.get("attentionId");
                if (atId1 == null || atId1.toString().equals("")) {
                    Map<String, String> p = DataHandler.getParameters("71");
                    p.put("id", user.getId());
                    p.put("bidUserIdSign", mData.get("bidUserIdSign").toString());
                    JsonObjectRequest folReq = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, followListen, DataHandler.getEor(this));
                    requen.add(folReq);
                } else {
                    Map<String, String> p = DataHandler.getParameters("150");
                    p.put("attentionId", mData.get("attentionId").toString());
                    JsonObjectRequest folReq = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, hasfollowListen, DataHandler.getEor(this));
                    requen.add(folReq);
                }
                break;

            case R.id.invest_details_clac:
                // Passes the loan terms to the calculator screen. amount, apr, bonus and
                // award_scale are sent as strings, where a missing key becomes "null"; the other
                // values go as the stored objects.
                Map<String, Object> p = new HashMap<String, Object>();
                p.put("amount", mData.get("borrowAmount") + "");
                p.put("apr", mData.get("annualRate") + "");

                p.put("periodUnit", mData.get("periodUnit"));
                p.put("deadline", mData.get("period"));
                p.put("repayType", mData.get("paymentType"));
                p.put("bonus_type", mData.get("bonusType"));
                p.put("bonus", mData.get("bonus") + "");
                p.put("award_scale", mData.get("awardScale") + "");
                UIManager.switcher(this, CalcRateActivity.class, p);
                break;
            case R.id.invest_details_report:
                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }
                // This writes into mData itself, so the pageType key stays in the map that later
                // clicks pass to other screens.
                mData.put("pageType", 1);
                UIManager.switcher(this, InvestReportActivity.class, mData);
                break;
            case R.id.invest_details_mail:
                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }
                // This also mutates mData, adding the borrower name as receiverName before the
                // whole map goes to the message screen.
                mData.put("receiverName", mData.get("borrowername"));
                UIManager.switcher(this, SendMessageActivity.class, mData);
                break;
            case R.id.borrower_records_bill:
                UIManager.switcher(this, BorrowerRecordBidActivity.class, mData);

                break;
            case R.id.invest_details_question:

                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }

                UIManager.switcher(this, BorrowQuestionActivity.class, mData);
                break;
            case R.id.invest_audit_subjects:
                Map<String, Object> audit = new HashMap<String, Object>();
                // The audit screen receives the list value in its toString form.
                audit.put("list", mData.get("list").toString());
                UIManager.switcher(this, AuditSubjectsActivity.class, audit);
                break;
            case R.id.invest_bt:

                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }
                // pageType chooses the target. The review and data pages open CheckInfoActivity,
                // and the two bill types open their bill screens. Any other value opens
                // InvestBidActivity and sets isUpdate, so onResume can reload on return.
                switch (pageType) {
                    case PAGE_TYPE_BORROW_REVIEW:
                        UIManager.switcher(this, CheckInfoActivity.class, mData);
                        break;
                    case PAGE_TYPE_BORROW_DATA:
                        UIManager.switcher(this, CheckInfoActivity.class, mData);
                        break;
                    case PAGE_TYPE_BORROW_BILL:
                        UIManager.switcher(this, BorrowBillActivity.class, mData);
                        break;
                    case PAGE_TYPE_FINANCIAL_BILL:
                        UIManager.switcher(this, FinancialBillsActivity.class, mData);
                        break;
                    default:
                        UIManager.switcher(this, InvestBidActivity.class, mData);
                        isUpdate = true;
                        break;
                }

                break;
            case R.id.top_right_ll:

                // Sharing needs loaded data. The shared link adds borrowid as bidId to
                // DataHandler.DOMAIN, and a listener is registered again on each share click.
                if (mData != null && mData.get("borrowid") != null) {
                    ShareManager shareManager = new ShareManager(new UMImage(InvestDetailsActivity.this, R.drawable.app_logo), getString(R.string.app_name),
                            getString(R.string.share_msg), DataHandler.DOMAIN + "/front/invest/invest?bidId=" + mData.get("borrowid").toString());

                    shareManager.share(InvestDetailsActivity.this);
                    UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL)
                            .registerListener(ShareManager.getOnSensorListener(InvestDetailsActivity.this));
                }

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an intent is delivered to this existing instance; its extras go to
        // printExtras.
        printExtras(intent.getExtras());
    }

    /**
     * Shows a cancel toast and closes the screen.
     */
    public void cancelRecharge(View v) {
        Toast.makeText(getApplicationContext(), "放弃还款", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Prints each extra to standard output. When any value's text equals "MG00000F", it shows the
     * success toast and finishes the screen. The loop continues after finish is requested, and any
     * exception is swallowed.
     */
    protected void printExtras(Bundle extras) {
        try {
            if (extras != null) {
                for (String key : extras.keySet()) {
                    System.out.println("还款：    " + key + "   :    " + extras.get(key));

                    if (("" + extras.get(key)).equals("MG00000F")) {
                        Toast.makeText(this, "还款成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On -2 it shows the expired-login dialog. On -1 it stores the returned attentionId, so the
     * next click unfollows, and updates the button text. For every code except -2, the server
     * message is toasted.
     */
    private Response.Listener<JSONObject> followListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity.this, R.string.please_login_expired);
            } else {
                if (JSONManager.getError(jobj) == -1) {
                    try {
                        mData.put("attentionId", jobj.get("attentionId").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    invest_detail_follow.setText(getString(R.string.invest_detail_hasfollow));
                }
                Toast.makeText(InvestDetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * On success it resets attentionId to "", so the next click on the follow button sends the
     * follow request again.
     */
    private Response.Listener<JSONObject> hasfollowListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity.this, R.string.please_login_expired);
            } else {
                if (JSONManager.getError(jobj) == -1) {
                    invest_detail_follow.setText(getString(R.string.invest_detail_follow));
                    mData.put("attentionId", "");
                }
                Toast.makeText(InvestDetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Filled by initData from the response and null until then. Click handlers and toggle
     * listeners read and change it, and several screens receive it whole.
     */
    private Map<String, Object> mData;

    /**
     * On success it shows the collected icon and stores the returned attentionBidId, so the next
     * click on the icon removes the collection.
     */
    private Response.Listener<JSONObject> collectListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {

            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity.this, R.string.please_login_expired);
            } else {
                if (JSONManager.getError(jobj) == -1) {
                    invest_collect.setImageResource(PersonUtils.getIsCollectIcon(true));

                    try {
                        mData.put("attentionBidId", jobj.get("attentionBidId").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
                Toast.makeText(InvestDetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * On success it shows the uncollected icon and resets attentionBidId to "", so the next click
     * adds the collection again.
     */
    private Response.Listener<JSONObject> hasCollectListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {

            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(InvestDetailsActivity.this, R.string.please_login_expired);
            } else {
                if (JSONManager.getError(jobj) == -1) {
                    invest_collect.setImageResource(PersonUtils.getIsCollectIcon(false));
                    mData.put("attentionBidId", "");

                }
                Toast.makeText(InvestDetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its task from posting further ticks to the handler once the
        // screen is destroyed.
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        finish();
    }
}
