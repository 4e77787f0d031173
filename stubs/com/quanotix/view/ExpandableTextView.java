/** Stand-in for the ExpandableTextView library (ms-square): only the members this app calls. */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文本：超过几行时收起，点“展开”看全文，再点“收起”。
 * 文本和按钮由本控件自己创建，布局里不需要放子视图。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 8;

	private TextView mTv, mButton;
	private boolean mCollapsed = true;
	private boolean mRelayout;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Builds its own text and button, while the library looks up child views with ids
		// expandable_text and expand_collapse in the layout.
		mTv = new TextView(context);
		mTv.setTextColor(Color.rgb(51, 51, 51));
		mButton = new TextView(context);
		mButton.setGravity(Gravity.RIGHT);
		mButton.setTextColor(Color.rgb(232, 129, 59));
		mButton.setText("展开");
		mButton.setOnClickListener(this);
		addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(CharSequence text) {
		mRelayout = true;
		mTv.setText(text);
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		requestLayout();
	}

	/** 显示 Html.fromHtml 得到的带格式文本 */
	public void setHtmlText(CharSequence text) {
		setText(text);
	}

	public CharSequence getText() {
		return mTv.getText();
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		mButton.setText(mCollapsed ? "展开" : "收起");
		mRelayout = true;
		// Toggling relayouts at once, without the library's height animation.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// 先按全文量一次，行数超过上限才显示按钮
		mButton.setVisibility(GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
			return;
		}
		if (mCollapsed) {
			mTv.setMaxLines(MAX_COLLAPSED_LINES);
		}
		mButton.setVisibility(VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
