package com.talmetec.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fetches an address off the main thread and hands the result to its listener on the main thread:
 * the decoded answer, or with a file the path it was saved to; null when it failed.
 */
final class ResultPoster extends Thread
{
    final ResultListener listener;
    private final String url;
    private final File file;

    ResultPoster(String url, File file, ResultListener listener)
    {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    /**
     * Only start() runs this off the main thread; calling run() directly would fetch on the
     * caller's thread.
     */
    public void run()
    {
        String result = null;
        try
        {
            byte[] data = Bctqwv.fetch(url);
            if (file == null)
            {
                result = Bctqwv.decode(data);
            }
            else
            {
                // A bare file name has no parent; the resulting exception is caught and the
                // listener gets null.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
                // The path is set only after the write finishes, so a partly written file still
                // reports null.
                result = file.getPath();
            }
        }
        catch (Exception e)
        {
        }
        // The post sits after the try, so the listener is always called, with null on failure.
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, result));
    }
}
