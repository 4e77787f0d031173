/*
 * Shows one borrowing question, identified by the integer id extra that jump2me sets, and lets the
 * user reply to it. onCreate finishes at once when the id is missing. Otherwise it binds the text
 * views, creates a loading dialog and sends a request whose handler parses the bidQuestion object
 * with fastjson and fills the views. The reply button does nothing until updateView has stored the
 * loaded question in questionEntity.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowQuestion;
import com.quanotix.entity.OptTime;
import com.quanotix.entity.ReceivedMail;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowQuestionDetail extends BaseActivity {

	private int id;
	private TextView title;
	private TextView content;
	private TextView date;
	private TextView sender;
	private Dialog loadingDialog;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Set only after a successful load; the reply button checks it for null.
	 */
	private BorrowQuestion questionEntity;
	
	public static void jump2me(Context context, int id) {
		Intent intent = new Intent(context, BorrowQuestionDetail.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrow_quetion_detail);
		TitleManager.showTitle(this, "提问详情", true);
		ImageView editButton = (ImageView) findViewById(R.id.edit);
		editButton.setImageResource(R.drawable.ic_reply);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(questionEntity == null) {
					return;
				}
				
				// The reply screen gets a ReceivedMail built from the question's title and the
				// asker's name, stamped with the current time, plus the question id as a string.
				Intent it = new Intent(BorrowQuestionDetail.this,
						ReplyGenerMail.class);
				ReceivedMail rm = new ReceivedMail();
				rm.setTitle(questionEntity.title);
				rm.setSender_name(questionEntity.name);
				
				OptTime ot = new OptTime();
				ot.setTime(System.currentTimeMillis());
				rm.setTime(ot);
				
				it.putExtra("beanSouMsg", rm);
				it.putExtra("questionId", String.valueOf(id));
				startActivity(it);
			}
			
		});
		// -1 is the default when no id extra was passed, so the screen closes without requesting
		// anything.
		id = getIntent().getIntExtra("id", -1);
		if(id == -1){
			finish();
		}else{
			initView();
			loadingDialog = UIManager.getLoadingDialog(this);
			request();
		}
	}

	private void initView(){
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		date = (TextView) findViewById(R.id.date);
		sender = (TextView) findViewById(R.id.sender);
	}
	
	private void updateView(BorrowQuestion entity){
		// Both containers are made visible only here, so they stay hidden until a question has
		// loaded.
		findViewById(R.id.head_container).setVisibility(View.VISIBLE);
		findViewById(R.id.body_container).setVisibility(View.VISIBLE);
		title.setText(entity.title);
		content.setText(entity.content);
		// entity.time is read as milliseconds through getTime and formatted as year-month-day
		// hour:minute.
		date.setText(df.format(new Date(entity.time.getTime())));
		sender.setText(String.format(this.getString(R.string.sender_name),
				entity.name));
		// The dialog is dismissed only on a successful parse; a failed response leaves it as it
		// is.
		loadingDialog.dismiss();
		questionEntity = entity;
	}
	
	private void request() {
		// Request parameters are the base set plus the logged-in user's id and the question id.
		Map<String, String> mp = DataHandler.getNewParameters("141");
		mp.put("user_id", String.valueOf(ComAsk.getUser(this)
				.getId()));
		mp.put("id", String.valueOf(id));
		RequestQueue requen = Volley.newRequestQueue(this);
		DataHandler.sendListRequest(requen, mp, this, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// getJSONObject throws JSONException when the key is missing; that is caught
					// below, and the screen then stays unfilled.
					JSONObject job = obj.getJSONObject("bidQuestion");
					if (job != null) {
						BorrowQuestion entity = JSON.parseObject(job.toString(), BorrowQuestion.class);
						updateView(entity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
