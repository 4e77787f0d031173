/*
 * An EditText with a clear icon in the right compound drawable slot. A text watcher shows the icon
 * only while there is text. A touch released over the icon empties the field and notifies the
 * ClearAction.
 */
package com.quanotix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的搜索输入框：有内容时右侧显示“×”，点它清空内容并通知 ClearAction。
 */
public class SearchEditText extends EditText {

	/** 点击清除按钮后的回调 */
	public interface ClearAction {
		void onClear();
	}

	private Drawable clearIcon;
	private ClearAction clearAction;

	public SearchEditText(Context context) {
		super(context);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Uses a right drawable set in XML if there is one, otherwise the platform clear icon. The
		// icon is a square 1.2 times the text size, e.g. 36px for 30px text.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
			clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) (getTextSize() * 1.2f);
		clearIcon.setBounds(0, 0, size, size);
		updateIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateIcon();
			}
		});
	}

	public void setOnClearListener(ClearAction action) {
		clearAction = action;
	}

	/** 清空内容并回调 */
	public void clear() {
		// setText fires the watcher, which hides the icon before onClear runs.
		setText("");
		if (clearAction != null)
			clearAction.onClear();
	}

	private void updateIcon() {
		Drawable[] ds = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and only switches the right one.
		setCompoundDrawables(ds[0], ds[1], length() > 0 ? clearIcon : null, ds[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
			clear();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
