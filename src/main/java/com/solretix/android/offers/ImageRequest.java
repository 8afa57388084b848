/*
 * One image load: the URL, a weak reference so the view can be collected while loading, the result
 * drawable, the context, the view's hash used as the pending-table key, and the fallback choice.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

class ImageRequest {
    public final WeakReference viewRef;

    public final String url;

    public Drawable drawable;
    
    public Context context;
    
    public int viewHash = 0;//用于标示此任务的view
    
    public boolean useDefault;//是否使用缺省图片
    
    public ImageRequest(String url,View v,Context c, boolean useDefault) {
        this.url = url;
        viewRef = new WeakReference(v);
        drawable = null;
        
        context = c;
        this.useDefault = useDefault;
    }
}
