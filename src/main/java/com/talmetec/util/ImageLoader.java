package com.talmetec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the offers' images off the main thread and keeps them in memory. A recycled row's view is
 * tagged with the address it now shows, so a late image does not land on another row.
 */
final class ImageLoader
{
    private static ImageLoader instance;
    /**
     * Pool threads put and the main thread gets, so the map is synchronized.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    /**
     * The context is not kept. Every caller shares one instance and one cache.
     */
    static synchronized ImageLoader getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * refresh loads the image again even when it is in memory.
     */
    void display(final String url, final ImageView view, boolean refresh)
    {
        // The tag is set before any early return. A pending load for the view's previous url then
        // fails the check on the main thread and is dropped.
        view.setTag(url);
        Bitmap bitmap = refresh ? null : cache.get(url);
        // A miss sets null, which clears the image a recycled row last showed.
        view.setImageBitmap(bitmap);
        if (bitmap != null || url == null || url.equals(""))
        {
            return;
        }
        pool.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    byte[] data = Bctqwv.fetch(url);
                    // Undecodable data yields a null bitmap. It is cached, but it reads as a miss,
                    // so the next display fetches again. A thrown exception caches nothing.
                    final Bitmap loaded = BitmapFactory.decodeByteArray(data, 0, data.length);
                    cache.put(url, loaded);
                    // The view is changed only on the main thread.
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (url.equals(view.getTag()))
                            {
                                view.setImageBitmap(loaded);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        });
    }
}
