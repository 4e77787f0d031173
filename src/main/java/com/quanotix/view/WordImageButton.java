/*
 * Draws the content description centered over the image in anti-aliased 14sp dark-gray text, and
 * sets the minimum width to that text's width plus the horizontal padding.
 */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 只有图片的按钮：把它的说明文字（contentDescription）写在图片上，让人认得出它做什么。
 */
public class WordImageButton extends ImageButton {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF333333);
		setMinimumWidth((int) paint.measureText(word()) + getPaddingLeft() + getPaddingRight());
	}

	private String word() {
		return getContentDescription() == null ? "" : getContentDescription().toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ascent is negative, so a baseline at (height − ascent − descent) / 2 centers the glyphs:
		// height 48, ascent −13 and descent 3 give 29.
		canvas.drawText(word(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
