/*
 * Shows a creditor transfer that is up for auction. It loads the highest bid and the bid deadline,
 * counts down the time left, and lets the owner accept the highest bid. init sends opt 47 with the
 * sign extra, and initListen passes the reply to initData. initData stores hightestBid and
 * remainDate, then calls dateHandler, which starts a one-second Timer whose task posts to a
 * Handler that redraws the countdown. onClick checks hightestBid: with no bids it only warns,
 * otherwise it asks for confirmation and sends opt 158. onDestroy cancels the Timer so that ticks
 * stop once the screen is gone.
 */
package com.quanotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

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

/**
 * 债权转让
 */
public class CreditorStutusTransferActivity extends
		CreditorStatusBaseActivity {

	private static final String TAG = "CreditorStutusTransferActivity";

	private TextView creditor_status_hightestBid;
	private TextView creditor_status_bidRemainTime;

	private RequestQueue requen;
	/**
	 * Seconds still to go. dateHandler computes it, and the handler shows it and then decrements
	 * it on each tick.
	 */
	private long daterange;
	/**
	 * Deadline parsed from bidRemainTime. It stays null when no successful reply arrived or
	 * parsing failed, and dateHandler then leaves daterange at its previous value, which starts at
	 * 0.
	 */
	private Date remainDate;
	private Timer timer;
	private Handler handler;
	private Dialog warn_dialog;
	private AlertDialog mDialog;

	/**
	 * Stays 0 until a successful opt 47 reply sets it, and onClick treats 0 as meaning no one has
	 * bid yet.
	 */
	private double hightestBid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_status_transfer);
		super.onCreate(savedInstanceState);

		TitleManager.showTitle(this, null, R.string.creditor_status_title,
				true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		creditor_status_hightestBid = (TextView) findViewById(R.id.creditor_status_hightestBid);
		creditor_status_bidRemainTime = (TextView) findViewById(R.id.creditor_status_bidRemainTime);
		findViewById(R.id.creditor_status_deal).setOnClickListener(this);
		findViewById(R.id.creditor_stutus_auction_record)
				.setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		// opt 47 carries the sign extra, and string concatenation turns a missing extra into the
		// text "null".
		Map<String, String> p = DataHandler.getParameters("47");
		Object sign = getIntent().getExtras().get("sign");
		p.put("sign", sign + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(p), null, initListen, DataHandler
				.getEor(CreditorStutusTransferActivity.this));
		requen.add(request);

	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};

	private void initData(final JSONObject jobj) {

		Log.i(TAG, jobj.toString());
		// Any error code other than -1 counts as failure: only the message is shown and no
		// countdown starts.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(CreditorStutusTransferActivity.this,
					JSONManager.getMsg(jobj), 0).show();
		} else {
			try {
				// Read as a number for the no-bid check in onClick, while the raw value is shown
				// with the yuan suffix.
				hightestBid = jobj.getDouble("hightestBid");
				((TextView) findViewById(R.id.creditor_status_hightestBid))
						.setText(jobj.get("hightestBid").toString() + "元");
				((TextView) findViewById(R.id.creditor_status_bidRemainTime))
						.setText(jobj.get("bidRemainTime").toString());

				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateString = jobj.get("bidRemainTime").toString();

				try {
					remainDate = df.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs even when the parsing above failed, because dateHandler handles a null
			// remainDate by skipping the difference calculation.
			dateHandler();
			findViewById(R.id.creditor_status_deal).setOnClickListener(this);

		}
	}

	/**
	 * Turns remainDate into whole seconds left and starts the countdown, or shows the overdue text
	 * at once when the deadline has passed.
	 */
	private void dateHandler() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = null;

		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			remainDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(remainDate.toString());
			cal.setTime(remainDate);
		} catch (Exception e) {

		}
		Date curDate = null;
		try {
			// Formatting and reparsing the current time drops its milliseconds, so the difference
			// below counts whole seconds.
			curDate = (Date) sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (remainDate != null) {
			cal.setTime(curDate);
			Date d1 = cal.getTime();
			cal.setTime(remainDate);
			Date d2 = cal.getTime();
			daterange = (d2.getTime() - d1.getTime()) / 1000;
			// A zero or negative difference stops here, before any Timer is created, which is why
			// onDestroy checks timer for null.
			if (daterange <= 0) {
				creditor_status_bidRemainTime
						.setText(getString(R.string.overdue));
				return;
			}
		}
		// Counts the remaining time down once per second
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Reaching zero shows the overdue text and cancels the Timer, so no further ticks
				// are scheduled.
				if (daterange <= 0) {
					creditor_status_bidRemainTime
							.setText(getString(R.string.overdue));
					timer.cancel();
					return;

				} else {
					// Example: 90061 seconds gives 90061/86400 = 1 day, 90061/3600 = 25 and 25 %
					// 24 = 1 hour, 1501 % 60 = 1 minute, and 90061 % 60 = 1 second.
					long day = daterange / 24 / 60 / 60;
					long minute = (daterange / 60) % 60;
					long hour = (daterange / 3600) % 24;
					long seconds = daterange % 60;
					String v = day + "天" + hour + "时" + minute + "分" + seconds
							+ "秒";
					creditor_status_bidRemainTime.setText(v);
				}

				daterange--;
			}
		};
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		};
		// Delay 0 draws the first value at once, then the task repeats every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	private Response.Listener<JSONObject> dealListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Toast.makeText(CreditorStutusTransferActivity.this,
					JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			// Only -1 means the deal went through; the screen closes while the long toast stays
			// visible.
			if (JSONManager.getError(jobj) == -1) {
				finish();
			}
		}
	};

	private void inputdealpwd() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.creditor_status_deal: {
			// With no bid yet, both dialog buttons just close the warning and no request is sent.
			if (hightestBid == 0) {
				warn_dialog = UIManager.getCommWarnDialog(
						CreditorStutusTransferActivity.this,
						R.layout.alertdialog_common, R.string.tv_sure_deal,
						"对不起！该债权暂时没有用户参与竞拍，暂时不能成交！", R.string.tv_ok,
						R.string.tv_cancel, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								warn_dialog.dismiss();
								return;

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								warn_dialog.dismiss();
								return;

							}
						});
				warn_dialog.show();
				break;
			}
			getIntent().getExtras().get("transfer_price");
			getIntent().getExtras().get("name");
			// The highest bid text already on screen, including its yuan suffix, is embedded in
			// red in the confirmation text.
			String content = "<font color=\"#333333\">您确定以</font><font color=\"#FF0000\">"
					+ creditor_status_hightestBid.getText()
					+ "</font><font color=\"#333333\">的竞价将债权转让吗?</font>";
			warn_dialog = UIManager.getCommWarnDialog(
					CreditorStutusTransferActivity.this,
					R.layout.alertdialog_common, R.string.tv_sure_deal,
					Html.fromHtml(content), R.string.tv_ok, R.string.tv_cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							warn_dialog.dismiss();
							// Confirming sends opt 158 with the same sign extra, and dealListen
							// shows the reply message.
							Map<String, String> p = DataHandler
									.getParameters("158");
							Object sign = getIntent().getExtras().get("sign");
							p.put("sign", sign + "");

							JsonObjectRequest request = new JsonObjectRequest(
									DataHandler.getBuildUrl(p), null,
									dealListen,
									DataHandler
											.getEor(CreditorStutusTransferActivity.this));
							requen.add(request);
							return;

						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							warn_dialog.dismiss();
							return;

						}
					});
			warn_dialog.show();
		}
			break;
		case R.id.creditor_stutus_auction_record: {
			Map<String, Object> p = new HashMap<String, Object>();
			// Passes sign both under its own name and as the key/value pair, together with opt 52.
			p.put("sign", "" + getIntent().getExtras().get("sign"));
			p.put("key", "sign");
			p.put("value", "" + getIntent().getExtras().get("sign"));
			p.put("opt", "52");
			UIManager.switcher(this, AuctionRecordActivity.class, p);
			break;
		}
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}
}
