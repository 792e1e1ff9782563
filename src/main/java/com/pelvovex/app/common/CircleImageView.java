/*
 * ImageView that clips its drawing to the largest circle centred in the view before the normal
 * image drawing runs.
 */
package com.pelvovex.app.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片控件：按控件宽高内切圆裁剪显示
 */
public class CircleImageView extends ImageView {

	private Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 200 by 120 view gets radius 60 centred at (100, 60), so its left and right
		// sides are cut off.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
	}
}
