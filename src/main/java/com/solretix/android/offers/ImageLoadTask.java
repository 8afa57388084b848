/*
 * Loads images for list views on a worker thread and applies them on the main thread, using a
 * static table from each view's hash code to the task that last claimed it. loadImages claims each
 * still-live view, waits while more than eight claims are pending, then downloads and decodes each
 * URL. applyResults sets a drawable only if the view's claim still belongs to this task, and
 * recycles it otherwise. Two shared fallbacks, the icon and the full-size default, are loaded
 * lazily, reloaded after recycling and never released by releaseView.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.offers.util.ResourceLoader;

import java.util.Hashtable;

class ImageLoadTask extends AsyncTask {
    /**
     * Set by loadImages so onCancelled can recycle drawables and drop claims for the same
     * requests.
     */
    private ImageRequest[] tasks; // 保存到cancel用
    private static Drawable iconDrawable = null;
    private static Drawable defaultFullDrawable = null;
    /**
     * Maps Integer view hash codes to the ImageLoadTask that last claimed the view; a later task
     * for the same view overwrites the entry, which makes the earlier task's result stale.
     */
    private static Hashtable pendingByView = new Hashtable();

    /**
     * Loads the icon asset on first use and again whenever its bitmap has been recycled; the cast
     * assumes ResourceLoader returns a BitmapDrawable.
     */
    public static Drawable getIcon(Context ctx) {
        if (iconDrawable == null) {
            iconDrawable = ResourceLoader.loadDrawable(ctx,
                    "solretix_offers_icon.png");
        } else { //如果已经被释放,需要重新获取
            if (((BitmapDrawable)iconDrawable).getBitmap().isRecycled()) {
                iconDrawable = ResourceLoader.loadDrawable(ctx,
                "solretix_offers_icon.png");
            }
        }

        return iconDrawable;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Recycles the bitmap behind a drawable; null is ignored, and any drawable that is not a
     * BitmapDrawable fails the cast.
     */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable != null) {
            ((BitmapDrawable)drawable).getBitmap().recycle();
        }
    }

    // 只有view和getDrawable才是一一对应的，因此判断是ImageView或者TextView
    public static boolean releaseView(View view) {
        // Returns true only when a bitmap was recycled and the view cleared; the two shared
        // fallback drawables are skipped because other views may show them too.
        Drawable drawable = null;
        if (view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
        } else if (view instanceof TextView) {
            drawable = ((TextView) view).getBackground();
        }
        if (drawable != null && !drawable.equals(iconDrawable)
                && !drawable.equals(defaultFullDrawable)) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                recycleBitmap(bitmapDrawable.getBitmap());
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(null);
                } else if (view instanceof TextView) {
                    ((TextView) view).setBackgroundDrawable(null);
                }
                return true;
            }
        }
        return false;

    }

    /**
     * Same lazy load and reload-after-recycle rule as getIcon, for the full-size default asset.
     */
    public static Drawable getDefaultFull(Context ctx) {
        if (defaultFullDrawable == null) {
            defaultFullDrawable = ResourceLoader.loadDrawable(ctx,
                    "solretix_default_full.png");
        } else { //如果已经被释放,需要重新获取
            if (((BitmapDrawable)defaultFullDrawable).getBitmap().isRecycled()) {
                defaultFullDrawable = ResourceLoader.loadDrawable(ctx,
                "solretix_default_full.png");
            }
        }

        return defaultFullDrawable;
    }

    /**
     * Drops the view's pending claim, so a task still loading for it recycles its result in
     * applyResults instead of showing it.
     */
    public static void unregisterView(View view) {
        pendingByView.remove(view.hashCode());
    }

    /**
     * Runs on the main thread through onPostExecute; the claim check and removal happen under the
     * view's lock, the same lock loadImages holds when it stores the claim.
     */
    protected void applyResults(ImageRequest[] result) {
        super.onPostExecute(result);
        if (result != null) { // 获取result对象
            for (ImageRequest task : result) { // 如果View已经被GC了，就不显示了
                // viewRef is weak, so a view collected during the download yields null and its
                // drawable is recycled below.
                View v = (View) task.viewRef.get();
                if (v != null) { // v可能已经释放
                    Object changedThread;
                    synchronized (v) {
                        changedThread = pendingByView
                                .get(task.viewHash);
                        if (changedThread != null
                                && changedThread.equals(this)) {
                            pendingByView.remove(task.viewHash);
                        }
                    }

                    // Only the task still holding the claim draws; it first frees the view's
                    // previous bitmap, and a null drawable is replaced by the full-size default or
                    // the icon, chosen by useDefault.
                    if (changedThread != null && changedThread.equals(this)) {// view没有被回收
                        // 如果原来有bitmap，需要进行release
                        ImageLoadTask.releaseView(v);

                        if (task.drawable == null) {
                            if (task.useDefault) {
                                task.drawable = getDefaultFull(v.getContext());
                            } else {
                                task.drawable = getIcon(v.getContext());
                            }
                        }

                        if (v instanceof ImageView) {
                            ((ImageView) v).setImageDrawable(task.drawable);
                        } else if (v instanceof TextView) {
                            ((TextView) v).setBackgroundDrawable(task.drawable);
                        }
                        v.setVisibility(View.VISIBLE);
                    } else {
                        // Another task has claimed this view since the load began, so this result
                        // is discarded.
                        recycleDrawable(task.drawable);
                    }
                } else {
                    recycleDrawable(task.drawable);
                }
            }
        }
    }

    /**
     * Worker-thread half; returns the same array it got, each entry holding a decoded drawable or
     * null, and returns null for an empty array.
     */
    protected ImageRequest[] loadImages(ImageRequest... params) {
        ImageRequest[] result = null;
        if (params.length != 0) {
            tasks = params;
            // Download the image
            ImageRequest request = null;
            for (int i = 0; i < params.length; i++) {
                request = params[i];
                View v = (View) request.viewRef.get();
                if (v != null) { // 不执行hashCode可能已经被回收
                    // The hash is kept because the view may be collected before applyResults runs.
                    request.viewHash = v.hashCode();
                    // 限制并发数, 避免内存溢出
                    int waitCount = 0;
                    try {
                        // Waits in three-second steps while more than eight views are pending,
                        // giving up after the fifth sleep (about fifteen seconds) and loading
                        // anyway; an interrupt also ends the wait.
                        while (pendingByView.size() > 8) {
                            Thread.sleep(3000);
                            waitCount++;
                            if (waitCount > 4) {
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    synchronized (v) {
                        pendingByView.put(request.viewHash, this);
                    }
                    if (request.url != null && request.url.length() > 0) {
                        Bitmap bitmap = null;
                        String fileName = request.url.substring(request.url
                                .lastIndexOf('/') + 1, request.url.length());
                        int dot = fileName.indexOf(".");
                        String smallName = dot < 0 ? fileName : fileName.substring(0, dot);
                        String scaleName = smallName + ".ddle";

                        // The bytes are decoded in memory; a null download or failed decode leaves
                        // drawable null, which applyResults later replaces with a fallback.
                        byte[] byteArray = OffersHelper.downloadBytes(
                                request.context, request.url, true);
                        if (byteArray != null) {
                            bitmap = BitmapFactory.decodeByteArray(
                                    byteArray, 0, byteArray.length);
                        }

                        // If the network is gone after the download, drawable is set to null here,
                        // so applyResults shows a fallback.
                        if (!OffersHelper.isNetworkConnected(request.context)) {
                            // 断网后立刻释放掉图片,避免占用内存
                            request.drawable = null;
                        } else if (bitmap != null) {
                            request.drawable = new BitmapDrawable(bitmap);
                        }
                        // bitmap自动被GC回收，在recycleDrawable中释放
                    }
                }
            }
            result = params;
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadImages((ImageRequest[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResults((ImageRequest[]) result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (tasks != null) {
            for (ImageRequest task : tasks) {
                recycleDrawable(task.drawable);
                pendingByView.remove(task.viewHash);
            }
        }
    }
}
