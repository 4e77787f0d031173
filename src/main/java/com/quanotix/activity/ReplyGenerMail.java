/*
 * Replies to a received message. init reads the ReceivedMail passed under "beanSouMsg", fills in
 * the recipient and a reply title, and onClick checks the title and body before
 * ComAsk.sendInnerMail sends them. The optional "questionId" extra travels in the same array, so
 * one screen serves both plain replies and replies to a loan question.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.entity.ReceivedMail;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

/**
 * 回复站内信或借款提问：发给原发件人（借款提问带上提问的 id）
 */
@SuppressLint("HandlerLeak")
public class ReplyGenerMail extends BaseActivity implements View.OnClickListener {

	private TextView reply_receiver_tv;
	private EditText reply_title_et, reply_content_et;
	private Button reply_send_bt;
	private String receiver;
	private String questionId; // 回复借款提问时，所答提问的 id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reply_mail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.reply_mail_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		reply_receiver_tv = (TextView) findViewById(R.id.reply_receiver_tv);
		reply_title_et = (EditText) findViewById(R.id.reply_title_et);
		reply_content_et = (EditText) findViewById(R.id.reply_content_et);
		reply_send_bt = (Button) findViewById(R.id.reply_send_bt);
	}

	@Override
	protected void init() {
		Bundle b = getIntent().getExtras();
		// Missing extras or a missing mail both close the screen with a toast before any field is
		// filled, so the later code can assume receiver is set.
		ReceivedMail rm = b == null ? null : (ReceivedMail) b.get("beanSouMsg");
		if (rm == null) {
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		receiver = rm.getSender_name();
		// Bundle.getString returns null when the key is absent, so a plain reply passes null as
		// the fourth element.
		questionId = b.getString("questionId");
		reply_receiver_tv.setText(receiver);
		String title = rm.getTitle() == null ? "" : rm.getTitle();
		// The prefix is added only once: "回复：X" stays as it is, "X" becomes "回复：X", and a null
		// title becomes just "回复：".
		reply_title_et.setText(title.startsWith("回复：") ? title : "回复：" + title);
	}

	@Override
	protected void setListener() {
		reply_send_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.reply_send_bt) {
			return;
		}
		String title = reply_title_et.getText().toString().trim();
		String content = reply_content_et.getText().toString().trim();
		if (title.length() == 0) {
			ToastManager.showShort(this, "请输入标题");
			return;
		}
		if (content.length() == 0) {
			ToastManager.showShort(this, "请输入回复内容");
			return;
		}
		// The array is positional: receiver, title, content, questionId.
		ComAsk.sendInnerMail(requen, new String[] { receiver, title, content, questionId }, this,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ToastManager.showShort(ReplyGenerMail.this, "回复成功");
						finish();
					}
				});
	}
}
