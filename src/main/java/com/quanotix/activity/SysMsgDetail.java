/*
 * Shows one system message at a time from a list passed in by the caller, lets the user step
 * backward and forward through it, and deletes the shown message on the server. A single
 * ListIterator plus the forward flag records which element is on screen: when forward is true it
 * is the element just before the cursor, otherwise the one just after, and both updateView and
 * deleteItem rely on that. Ids of deleted messages are collected in removedItem and handed back as
 * the activity result when the user presses back or the list runs empty.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.entity.SysMessage;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.ArrayList;
import java.util.ListIterator;

public class SysMsgDetail extends Activity implements View.OnClickListener {
	/**
	 * Cursor over the passed-in list; the list is reachable only through it, so removals here
	 * change what later navigation sees.
	 */
	private ListIterator<SysMessage> iter;
	/**
	 * Deleted ids, each followed by a comma, e.g. "12,15,".
	 */
	private StringBuilder removedItem;
	/**
	 * True when the shown message was returned by next(), false when it was returned by
	 * previous().
	 */
	private boolean forward = true;
	private TextView title;
	private TextView content;
	private ImageButton previous;
	private ImageButton next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_msg_detail);
		TitleManager.showTitle(this, "系统消息", false);
		removedItem = new StringBuilder("");
		ArrayList<SysMessage> list = getIntent().getParcelableArrayListExtra(
				"beanSysMsg");
		// Index of the message to show first; listIterator needs it to be between 0 and the list
		// size.
		int curPos = getIntent().getIntExtra("position", 0);
		if (list == null) {
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		// The cursor starts before curPos, so the first updateView(true) shows the message at
		// curPos.
		iter = list.listIterator(curPos);
		previous = (ImageButton) findViewById(R.id.up);
		next = (ImageButton) findViewById(R.id.down);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.arrow_back).setVisibility(View.GONE);
		updateView(true);
	}

	/**
	 * @param next
	 *            是否前进
	 */
	private void updateView(boolean next) {
		SysMessage sm;
		// Turning around first steps over the message already shown. For example, with three
		// messages and index 1 shown (cursor at 2), going back calls previous() to return index 1,
		// then previous() again to show index 0, leaving the cursor at 0.
		if (next) {
			if (!forward) {
				iter.next();
				forward = true;
			}
			if (iter.hasNext()) {
				sm = iter.next();
			} else {
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是最后一条记录了！")
						.create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
		} else {
			if (forward) {
				iter.previous();
				forward = false;
			}
			if (iter.hasPrevious()) {
				sm = iter.previous();
			} else {
				// At the first message the turnaround has already moved the cursor and set forward
				// to false, so the shown message still sits right after the cursor and the next
				// step forward stays correct.
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是第一条记录了！")
						.create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
		}
		title.setText(sm.getTitle());
		content.setText(Html.fromHtml(sm.getContent()));
	}

	private void deleteItem() {
		final String tpId;
		// Reads the shown message's id by stepping onto it and back, which leaves the cursor and
		// forward unchanged.
		if (forward) {
			tpId = "" + (iter.previous().getId());
			iter.next();
		} else {
			tpId = "" + (iter.next().getId());
			iter.previous();
		}
		ComAsk.deleteSysMail(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// the user may have moved on (or deleted it already) since: take off the message of tpId
				int at = iter.nextIndex();
				while (iter.hasPrevious())
					iter.previous();
				boolean found = false;
				while (!found && iter.hasNext())
					found = tpId.equals("" + iter.next().getId());
				// When nothing matches, the scan has left the cursor at the end, so step back to
				// the saved index.
				if (!found) {
					while (iter.nextIndex() > at)
						iter.previous();
					return;
				}
				// remove() deletes the element just returned by next(), which is the match, and
				// leaves the cursor at its old index.
				iter.remove();
				removedItem.append(tpId + ",");
				// Show the message that followed the deleted one, or else the one before it.
				// Setting forward first means updateView makes no turnaround step. An emptied list
				// closes the screen after setting the result.
				if (iter.hasNext()) {
					forward = true;
					updateView(true);
				} else if (iter.hasPrevious()) {
					forward = false;
					updateView(false);
				} else {
					setMyResult();
					finish();
				}
			}
		}, tpId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			deleteItem();
			break;
		case R.id.up:
			updateView(false);
			break;
		case R.id.down:
			updateView(true);
			break;
		}
	}

	private void setMyResult() {	
		// Drops the trailing comma, e.g. "12,15," becomes "12,15". With nothing deleted, the
		// caller gets RESULT_CANCELED and no extra.
		if (removedItem.length() > 0) {
			removedItem.deleteCharAt(removedItem.length()-1);
			Intent it = new Intent();
			it.putExtra("removedItem", removedItem.toString());
			setResult(RESULT_OK, it);
		}else{
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super finishes the activity, or the caller would not
		// receive it.
		setMyResult();
		super.onBackPressed();
	}
}
