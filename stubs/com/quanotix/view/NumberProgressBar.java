/** Stand-in for the NumberProgressBar library (daimajia): only the members this app calls. */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条
 */
public class NumberProgressBar extends View {

	private int mMax = 100, mProgress;
	private Paint mReached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mUnreached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mReached.setColor(Color.rgb(232, 129, 59));
		mReached.setStrokeWidth(2 * density);
		mUnreached.setColor(Color.rgb(204, 204, 204));
		mUnreached.setStrokeWidth(2 * density);
		mText.setColor(Color.rgb(232, 129, 59));
		mText.setTextSize(10 * density);
	}

	public int getMax() {
		return mMax;
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so 150 becomes 100; the library's setProgress ignores
		// values outside 0..max and keeps the old progress.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (getPaddingTop() + getPaddingBottom() + mText.getTextSize() * 1.5f);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mText.measureText(text);
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
		float cy = getHeight() / 2f;
		float gap = mText.getTextSize() / 3;
		float x = left + (right - left - textWidth - 2 * gap) * mProgress / mMax;
		if (x > left) {
			canvas.drawLine(left, cy, x, cy, mReached);
		}
		canvas.drawText(text, x + gap, cy - (mText.descent() + mText.ascent()) / 2, mText);
		float after = x + textWidth + 2 * gap;
		if (after < right) {
			canvas.drawLine(after, cy, right, cy, mUnreached);
		}
	}
}
