/*
 * Draws an on/off switch as a rounded track with a white circle and flips the state on every
 * click, redrawing through setCheck. The default size is 52 by 28 dp unless the parent's measure
 * spec sets it.
 */
package com.pelvovex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关状态
 */
public class SlipButton extends View implements View.OnClickListener {

	private boolean isChecked;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself as the click listener, so a click listener set from outside replaces
		// the toggling.
		setOnClickListener(this);
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void onClick(View v) {
		setCheck(!isChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// resolveSize keeps the dp default unless the spec is exact or smaller; at density 2 that
		// gives 104 by 56 px.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the height, so the track ends are semicircles and the knob, inset by
		// 2 px, nearly touches both edges.
		float w = getWidth(), h = getHeight(), r = h / 2;
		// 底色：开为绿色，关为灰色
		mPaint.setColor(isChecked ? 0xff4cd964 : 0xffcccccc);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// 滑块：开在右，关在左
		mPaint.setColor(0xffffffff);
		canvas.drawCircle(isChecked ? w - r : r, r, r - 2, mPaint);
	}
}
