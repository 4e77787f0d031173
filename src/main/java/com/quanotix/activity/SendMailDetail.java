/*
 * Shows one sent mail at a time from the list passed in by the list screen, with up and down
 * buttons that walk a ListIterator over it. The forward flag records which way the iterator last
 * moved, so updateView can correct the cursor when the direction changes. Deleting asks the
 * server, then removes the mail from the iterator and shows a neighbour. Deleted ids are collected
 * and returned as the activity result on back, or when the list becomes empty.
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
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.entity.SendedMail;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

/**
 * @描述：发件箱邮件内容界面
 *
 */
public class SendMailDetail extends Activity implements View.OnClickListener {

	private ImageButton next, previous;
	private TextView title, content, date, sender;
	private SimpleDateFormat df;
	private ListIterator<SendedMail> iter;
	/**
	 * True when the last step was next(), so the cursor sits just after curItem; false when it
	 * sits just before it.
	 */
	private boolean forward = true;
	private SendedMail  curItem;
	private StringBuilder removedItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_mail);

		TitleManager.showTitle(this, "发件箱", false);

		removedItem = new StringBuilder("");
		
		ArrayList<SendedMail> list = getIntent().getParcelableArrayListExtra(
				"beanSendMsg");
		int curPos = getIntent().getIntExtra("position", 0);
		if(list==null){
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		iter = list.listIterator(curPos);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		previous = (ImageButton) findViewById(R.id.up);
		next = (ImageButton) findViewById(R.id.down);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		date = (TextView) findViewById(R.id.date);
		sender = (TextView) findViewById(R.id.sender);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.arrow_back).setVisibility(View.GONE);
		updateView(true);
	}

	private void updateView(boolean next){
		if(next){
			// When switching from backward to forward, one extra next() steps over curItem so it
			// is not shown again. For example, in [A,B,C] showing B after previous(), the cursor
			// is at 1; this next() passes B, and the following next() returns C.
			if(!forward){
				iter.next();
				forward = true;
			}
			// At either end a dialog is shown, and curItem and the views stay unchanged.
			if(!iter.hasNext()){
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是最后一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return ;
			}
			curItem = iter.next();
		}else{
			if(forward){
				iter.previous();
				forward = false;
			}
			if(!iter.hasPrevious()){
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是第一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
			curItem = iter.previous();
		}
			
		title.setText(curItem.getTitle());
		content.setText(Html
				.fromHtml(curItem.getContent()));
		date.setText(df.format(new Date(curItem.getTime().getTime())));
		sender.setText(String.format(getString(R.string.sender_name), curItem.getReceiver_name()));
	
	}
	
	private void deleteItem(){
		String ids;
		
		// read the current item's id, then step back so the cursor stays where it was
		if(forward){
			ids= (iter.previous().getId()+""); 
			iter.next();
		}
		else{
			ids= (iter.next().getId()+""); 
			iter.previous();
		}
		final String tpId = ids;
		ComAsk.deleteSentMail(this, new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// the user may have moved on (or deleted it already) since: take off the mail of tpId
				int at = iter.nextIndex();
				while(iter.hasPrevious())
					iter.previous();
				boolean found = false;
				while(!found && iter.hasNext())
					found = tpId.equals(iter.next().getId()+"");
				if(!found){
					// When no match is found, the cursor is moved back to the index it had before
					// the scan.
					while(iter.nextIndex() > at)
						iter.previous();
					return;
				}
				// After remove(), the cursor sits where the deleted mail was, so next() gives the
				// mail that followed it and previous() gives the one before; for example, deleting
				// B from [A,B,C] shows C.
				iter.remove();
	 			removedItem.append(tpId+",");
				if(iter.hasNext()){
					forward = true;
					updateView(true);
				}
				else if(iter.hasPrevious()){
					forward = false;
					updateView(false);
				}else{
					setMyResult();
					finish();
				}
				
			}
		}, ids);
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
		default:
			break;
		}
	}
	
	private void setMyResult(){
		// Drops the trailing comma, so deleting ids 3 and 7 returns "3,7"; with nothing deleted,
		// the result is RESULT_CANCELED.
		if(removedItem.length()>0){
			removedItem.deleteCharAt(removedItem.length()-1);
			Intent it = new Intent();
			it.putExtra("removedItem", removedItem.toString());
			setResult(Activity.RESULT_OK,it);
		}
		else
			setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onBackPressed() {
		setMyResult();
		super.onBackPressed();
	}
	
	
}
