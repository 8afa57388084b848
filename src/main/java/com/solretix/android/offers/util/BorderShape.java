/*
 * Paints a one-pixel black outline with corner radius 5 around the canvas clip bounds, then a
 * white fill inset by one pixel so the outline stays visible.
 */
package com.solretix.android.offers.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Rounded shape with a black border and a white fill.
 *
 */
final class BorderShape extends Shape
{

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		paint.setAntiAlias(true);
		RectF rect = new RectF(canvas.getClipBounds());

		// The caller's Paint is switched to stroke style and black here, and it stays that way
		// after draw returns.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		canvas.drawRoundRect(rect, 5, 5, paint);


		rect = new RectF();
		RectF canvasRect = new RectF(canvas.getClipBounds());
		
		rect.left = canvasRect.left + 1;
		rect.top = canvasRect.top + 1;
		rect.right = canvasRect.right - 1;
		rect.bottom = canvasRect.bottom - 1;
		
		Paint fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, 5, 5, fillPaint);
	}
}
