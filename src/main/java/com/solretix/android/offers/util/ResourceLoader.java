/*
 * Loads images and XML from the winads/offers/ folder under the app's assets and scales bitmaps
 * for the screen. The screen density is read once from the window manager and cached in a static
 * field for later bitmapToDrawable calls. loadBitmapAsDrawable chains loadBitmap into
 * bitmapToDrawable.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
	private static int density;
	
	static String assetDir="winads/offers/";

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay().getMetrics(dm);
			density = dm.densityDpi;
		}
		Drawable d = new BitmapDrawable(bitmap);
		// The target density works out to density squared over 240. At 320 dpi the scale is 1.333
		// and the target is 426; at 240 dpi it stays 240.
		float scale = 1.0f * density / 240;
		((BitmapDrawable) d).setTargetDensity((int) (density * scale));
		return d;
	}

	public static Drawable loadDrawable(Context c, String fileName) {
		Drawable d = null;
		try {
	
			String f = assetDir;
			f += fileName;
			InputStream in = c.getAssets().open(f);
			d = Drawable.createFromStream(in, fileName);
			in.close();
			if (d instanceof BitmapDrawable) {
				((BitmapDrawable) d).setTargetDensity(c.getResources().getDisplayMetrics());
			} else if (d instanceof NinePatchDrawable) {
				((NinePatchDrawable) d).setTargetDensity(c.getResources().getDisplayMetrics());
			}
		} catch (IOException e) {
			// A missing or unreadable asset returns null after the trace is printed.
			e.printStackTrace();
		}
		return d;
	}

	public static Bitmap loadBitmap(Context c, String fileName) {
		Bitmap bitmap = null;

		try {
			InputStream in = c.getAssets().open(assetDir + fileName);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();


		} catch (IOException e) {
			// On IOException the caller gets a blank 480 by 50 RGB_565 bitmap instead of null.
			bitmap = Bitmap.createBitmap(480, 50, Bitmap.Config.RGB_565);
		}

		return bitmap;
	}

	public static Drawable loadBitmapAsDrawable(Context c, String fileName) {
		return bitmapToDrawable(c, loadBitmap(c, fileName));
	}

	public static XmlResourceParser openXmlParser(Context c, String fileName) {
		XmlResourceParser parser = null;
		try {
			// The path gets an assets/ prefix here, unlike the stream loaders above; an
			// IOException returns null.
			parser = c.getAssets().openXmlResourceParser("assets/"
					+ assetDir + fileName);
		} catch (IOException e) {
		}
		return parser;
	}

}
