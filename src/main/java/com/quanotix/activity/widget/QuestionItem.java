/*
 * List row for a loan question. It implements Checkable so that a ListView in a choice mode can
 * drive its checked state, which is held by the embedded CheckBox. onFinishInflate resolves the
 * child views, bindView fills them from a BorrowQuestion, and showCheckBox turns the box on or off
 * for multi-select.
 */
package com.quanotix.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.BorrowQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 借款提问列表的一项；多选模式下显示勾选框，列表通过 Checkable 设置勾选状态
 */
public class QuestionItem extends LinearLayout implements Checkable {

	private CheckBox check;
	private TextView title, name, time;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public QuestionItem(Context context) {
		super(context);
	}

	public QuestionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// question_item 只给出本控件时，加载内容布局
		if (findViewById(R.id.question_item_title) == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.item_question_body, this, true);
		}
		// These lookups run after the optional inflation, so they find the views whether they came
		// from the XML children or from item_question_body.
		check = (CheckBox) findViewById(R.id.question_item_check);
		title = (TextView) findViewById(R.id.question_item_title);
		name = (TextView) findViewById(R.id.question_item_name);
		time = (TextView) findViewById(R.id.question_item_time);
	}

	public void showCheckBox(boolean show) {
		check.setVisibility(show ? View.VISIBLE : View.GONE);
		// Hiding the box also unchecks it, so a row shown outside multi-select reports isChecked()
		// as false.
		if (!show) {
			check.setChecked(false);
		}
	}

	public void bindView(BorrowQuestion q) {
		// Falls back to the question content when the title is null or empty.
		title.setText(q.title != null && !q.title.equals("") ? q.title : q.content);
		name.setText(q.name);
		// The time is copied through its millisecond value and shown as year-month-day with no
		// time of day; a null time shows an empty string.
		time.setText(q.time == null ? "" : df.format(new Date(q.time.getTime())));
	}

	@Override
	public void setChecked(boolean checked) {
		check.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return check.isChecked();
	}

	@Override
	public void toggle() {
		check.toggle();
	}
}
