/*
 * An image view that either plays a GIF decoded with Movie from the given stream or, when isGif is
 * false, draws its drawable like a plain ImageView. Playback is driven by redrawing: each onDraw
 * picks the frame from the time since the first draw and calls invalidate, which requests the next
 * draw.
 */
package com.calnovia.wall.plaque;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.InputStream;

public class GifImageView extends ImageView {
	ImageView imageView = null;
	private Movie mMovie;
	private long mMovieStartTime;
	private Boolean isGif;

	public GifImageView(Context context, InputStream gifinstream, Boolean isGif) {
		super(context);
		this.isGif = isGif;
		if (isGif) {
			// The stream is read only for GIFs; for other images the caller sets the drawable
			// separately.
			mMovie = Movie.decodeStream(gifinstream);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// With the movie cleared, onDraw draws nothing more for this view.
		if (mMovie != null) {
			mMovie = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isGif) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStartTime == 0) { // first time
				mMovieStartTime = now;
			}
			if (mMovie != null) {
				int dur = mMovie.duration();
				// A zero duration becomes 1000 ms so the modulo below never divides by zero.
				if (dur == 0) {
					dur = 1000;
				}
				// The movie loops by taking elapsed time modulo its length: 2500 ms elapsed with a
				// 1000 ms GIF gives frame time 500.
				int relTime = (int) ((now - mMovieStartTime) % dur);
				mMovie.setTime(relTime);
				mMovie.draw(canvas, 0, 0);
				invalidate();
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

}
