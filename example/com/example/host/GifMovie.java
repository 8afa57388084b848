/*
 * The example host's GIF player: Robolectric has no native android.graphics.Movie, so a GIF that the
 * code decodes with Movie.decodeStream keeps its first frame (decoded by BitmapFactory), and
 * Movie.draw draws that frame. Host registers it with @Config(shadows = GifMovie.class).
 */
package com.example.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class GifMovie {
    private Bitmap frame;

    @Implementation
    protected static Movie decodeStream(InputStream in) {
        Bitmap frame = in == null ? null : BitmapFactory.decodeStream(in);
        // Both a null stream and one BitmapFactory can't decode give null, so every Movie handed
        // out has a frame.
        if (frame == null) {
            return null;
        }
        // The Movie is built only so that Shadow.extract yields its GifMovie, which holds the
        // frame.
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ((GifMovie) Shadow.extract(movie)).frame = frame;
        return movie;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        // Draws the one still frame at its own size, whatever time the caller has set.
        canvas.drawBitmap(frame, x, y, null);
    }
}
