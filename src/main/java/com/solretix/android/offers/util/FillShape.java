/*
 * Paints a gray rounded rectangle with corner radius 5, inset one pixel from each edge of the
 * canvas clip bounds.
 */
package com.solretix.android.offers.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Rounded shape with a gray fill.
 */
final class FillShape extends Shape
{
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		paint.setAntiAlias(true);
		RectF canvasRect = new RectF(canvas.getClipBounds());
		RectF rect = new RectF();
		rect.left = canvasRect.left + 1;
		rect.top = canvasRect.top + 1;
		rect.right = canvasRect.right - 1;
		rect.bottom = canvasRect.bottom - 1;
		
		// The fill uses its own Paint, so the anti-aliasing set on the passed Paint does not apply
		// to it.
		Paint fillPaint = new Paint();
		fillPaint.setColor(Color.GRAY);
		canvas.drawRoundRect(rect, 5, 5, fillPaint);
	}
}
