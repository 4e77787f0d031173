/*
 * Shows one inbox mail at a time from the list the caller passes, with paging by position, delete
 * and reply. Each mail shown is marked read both locally and on the server. Deleted ids collect in
 * removedItem and are returned through the overridden finish, so every way of closing reports
 * them.
 */
package com.quanotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.entity.ReceivedMail;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 收件箱邮件内容：上一封/下一封、删除、回复；返回时交回删除的邮件id
 */
public class ReceivedMailDetail extends BaseActivity implements View.OnClickListener {

	private TextView mail_title, mail_content, mail_date, mail_sender;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ArrayList<ReceivedMail> list;
	private int pos;
	// 已删除的邮件id，逗号分隔交回收件箱
	private StringBuilder removedItem = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_received_mail_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.received_mail_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		mail_title = (TextView) findViewById(R.id.mail_title);
		mail_content = (TextView) findViewById(R.id.mail_content);
		mail_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		mail_date = (TextView) findViewById(R.id.mail_date);
		mail_sender = (TextView) findViewById(R.id.mail_sender);
	}

	@Override
	protected void init() {
		list = getIntent().getParcelableArrayListExtra("beanSouMsg");
		pos = getIntent().getIntExtra("position", 0);
		if (list == null || list.isEmpty()) {
			ToastManager.showShort(this, "传参错误");
			// This finish still runs setMyResult, which reports RESULT_CANCELED because nothing
			// was removed.
			finish();
			return;
		}
		// An out-of-range position falls back to the first mail instead of failing.
		if (pos < 0 || pos >= list.size()) {
			pos = 0;
		}
		updateView();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.mail_up).setOnClickListener(this);
		findViewById(R.id.mail_down).setOnClickListener(this);
		findViewById(R.id.mail_delete).setOnClickListener(this);
		findViewById(R.id.mail_reply).setOnClickListener(this);
	}

	private void updateView() {
		ReceivedMail rm = list.get(pos);
		mail_title.setText(rm.getTitle());
		mail_content.setText(Html.fromHtml(rm.getContent() == null ? "" : rm.getContent()));
		if (rm.getTime() != null) {
			mail_date.setText(df.format(new Date(rm.getTime().getTime())));
		}
		mail_sender.setText(String.format(getString(R.string.sender_name), rm.getSender_name()));
		// 翻到的未读邮件标为已读
		if ("未读".equals(rm.getRead_status())) {
			rm.setRead_status("已读");
			// The local status changes first, so paging back to this mail does not ask the server
			// again.
			ComAsk.setMailReaded(this, null, rm.getId() + "");
		}
	}

	private void showTip(String msg) {
		Dialog dg = new AlertDialog.Builder(this).setMessage(msg).create();
		dg.setCanceledOnTouchOutside(true);
		dg.show();
	}

	private void deleteItem() {
		final ReceivedMail rm = list.get(pos);
		ComAsk.deleteMail(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs for any message the handler receives; the id is recorded with a trailing
				// comma that setMyResult strips.
				removedItem.append(rm.getId()).append(",");
				list.remove(rm);
				if (list.isEmpty()) {
					finish();
					return;
				}
				// Deleting the last of three mails at pos 2 leaves two, so pos steps back to 1; at
				// earlier positions pos stays put and now shows the next mail.
				if (pos >= list.size()) {
					pos = list.size() - 1;
				}
				updateView();
			}
		}, rm.getId() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mail_up:
			if (pos == 0) {
				showTip("已经是第一条记录了！");
			} else {
				pos--;
				updateView();
			}
			break;
		case R.id.mail_down:
			// Comparing to size()-1 keeps pos inside the list after deletions shrink it.
			if (pos >= list.size() - 1) {
				showTip("已经是最后一条记录了！");
			} else {
				pos++;
				updateView();
			}
			break;
		case R.id.mail_delete:
			deleteItem();
			break;
		case R.id.mail_reply:
			Intent it = new Intent(this, ReplyGenerMail.class);
			it.putExtra("beanSouMsg", list.get(pos));
			startActivity(it);
			break;
		}
	}

	private void setMyResult() {
		if (removedItem.length() > 0) {
			Intent it = new Intent();
			// Drops the trailing comma, so "5,9," becomes "5,9".
			it.putExtra("removedItem", removedItem.substring(0, removedItem.length() - 1));
			setResult(RESULT_OK, it);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	public void finish() {
		// The result must be set before super.finish() for the caller to receive it.
		setMyResult();
		super.finish();
	}
}
