/*
 * Adapter that shows a list of offers as sign-in rows. Each row gets an icon, texts and a button
 * that is disabled when the offer's timestamp falls on the current day. Icons come from a local
 * picture cache first. When no cached bitmap loads, the row shows a default image and, if the
 * network is up, starts an ImageLoadTask. Building the adapter registers its data listener as
 * AdManager's callback, so a newer adapter replaces that callback.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.offers.util.ResourceLoader;
import com.solretix.android.offers.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

class OfferListAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by every adapter instance and set through setScoreListener.
     */
    static AdScoreListener scoreListener;
    private DataListener dataListener = new ListDataListener(this);

    Context context = null;
    private LayoutInflater inflater = null;
    ArrayList offers = null;
    /**
     * Handler bound to this adapter. Passing the adapter gives it access to the adapter's fields.
     */
    Handler refreshHandler = new CheckInHandler(this);
    private String scoreSuffix = null;
    private ArrayList holders = null;
    /**
     * Three drawables, in the order the state list drawable expects. Entries 1 and 2 load the same
     * selected image.
     */
    private Drawable[] rowBackgrounds;

    Drawable[] buttonBackgrounds = { com.solretix.android.offers.util.BackgroundFactory.createBorderDrawable(),
            com.solretix.android.offers.util.BackgroundFactory.createFillDrawable(),
            com.solretix.android.offers.util.BackgroundFactory.createBorderDrawable() };

    /**
     * offers may be null, which getCount reports as 0. getItem and getView would then throw, so
     * they must not be called.
     */
    public OfferListAdapter(Context context, ArrayList offers) {
        this.context = context;
        this.offers = offers;
        this.inflater = LayoutInflater.from(this.context);
        scoreSuffix = AdManager.getScoreUnit(this.context);
        holders = new ArrayList();
        AdManager.setAdCallback(dataListener);
        initRowBackgrounds();
    }

    static void setScoreListener(AdScoreListener listener) {
        scoreListener = listener;
    }

    /**
     * Looks the icon up in the picture cache under a name made from the URL's last path segment.
     * The cached bitmap is shown directly. Otherwise a default is shown and, with network, a
     * download starts. useDefaultImage chooses between the full default image and the plain
     * default icon.
     */
    public static void loadIcon(String iconUrl, ImageView icon, boolean useDefaultImage, Context context) {
        if (StringUtil.isNotEmpty(iconUrl)) {
            String fileName = iconUrl.substring(iconUrl.lastIndexOf('/') + 1, iconUrl.length());
            int dot = fileName.indexOf(".");
            String newFileName = (dot < 0 ? fileName : fileName.substring(0, dot)) + ".ddle";

            // 检查图片文件是否存在
            File iconFile = new File(OffersHelper.getPictureFile(newFileName).getAbsolutePath());

            Bitmap bitmap = null;
            if (iconFile.exists()) {
                try {
                    // decodeFile can also return null without throwing, and that too falls through
                    // to the default image and a new download.
                    bitmap = BitmapFactory.decodeFile(OffersHelper.getPictureFile(newFileName).getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    iconFile.delete();// 如果图片加载异常则删除重新下载
                    bitmap = null;
                }
            }
            if (bitmap == null) {// 如果文件不存在,则加载默认图片,并判断网络是否可用，如果可用，则从网络加载
                if (useDefaultImage) {
                    icon.setImageDrawable(ImageLoadTask.getDefaultFull(context));
                } else {
                    icon.setImageDrawable(ImageLoadTask.getIcon(context));
                }
                if (OffersHelper.isNetworkConnected(context)) {// 判断是否连接网络，如果没有则不请求下载数据
                    new ImageLoadTask().execute(new ImageRequest[] {
                            new ImageRequest(iconUrl, icon, icon.getContext(), useDefaultImage) });
                }
            } else {// 加载缓存的应用图标
                icon.setImageBitmap(bitmap);
                // A cached bitmap wins, so the view is unregistered from ImageLoadTask. A load
                // still running for this recycled view then cannot overwrite the icon.
                ImageLoadTask.unregisterView(icon);
            }
        } else {// 如果图标地址为空就加载默认图片
            if (useDefaultImage) {
                icon.setImageDrawable(ImageLoadTask.getDefaultFull(context));
            } else {
                icon.setImageDrawable(ImageLoadTask.getIcon(context));
            }
        }

    }

    private void initRowBackgrounds() {
        rowBackgrounds = new Drawable[] {
                ResourceLoader.loadDrawable(context, "solretix_offer_list_normal.9.png"),
                ResourceLoader.loadDrawable(context, "solretix_offer_list_select.9.png"),
                ResourceLoader.loadDrawable(context, "solretix_offer_list_select.9.png") };
    }

    /** Inflates a row (also the offer wall's) and binds its views to the holder, its tag. */
    static View newRow(Context context, LayoutInflater inflater, OfferViewHolder holder) {
        View convertView = inflater.inflate(ResourceLoader.openXmlParser(context, "solretix_offers_activity_list_item.xml"), null);
        holder.icon = (ImageView) convertView.findViewWithTag("offer_adIcon_ImageView");
        holder.name = (TextView) convertView.findViewWithTag("offer_adName_TextView");
        holder.description = (TextView) convertView.findViewWithTag("offer_adDescription_TextView");
        holder.score = (TextView) convertView.findViewWithTag("offer_adScore_TextView");
        holder.freeDownloadText = (TextView) convertView.findViewWithTag("offer_freeDownload_TextView");
        holder.downloadButton = (TextView) convertView.findViewWithTag("offer_adDownloadBtn");
        holder.installButton = (TextView) convertView.findViewWithTag("offer_adInstallBtn");
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public OfferItem getItem(int position) {
        // Casts the raw list element, so the list may hold only OfferItem objects.
        return (OfferItem) offers.get(position);
    }

    @Override
    public int getCount() {
        return offers == null ? 0 : offers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfferItem offer = (OfferItem) offers.get(position);
        OfferViewHolder holder;
        if (convertView == null) {
            holder = new OfferViewHolder();
            convertView = newRow(context, inflater, holder);
            // A holder is added for each newly inflated row. Recycled rows reuse the holder kept
            // in their tag and add nothing.
            holders.add(holder);
        } else {
            holder = (OfferViewHolder) convertView.getTag();
        }
        // The offer's reward text is passed as the icon address, and the small default icon is
        // used.
        loadIcon(offer.getRewardText(), holder.icon, false, context);
        holder.position = position;
        holder.name.setText(offer.getOfferKey());
        holder.score
                .setText(Html.fromHtml("<font color=\"#fa6d09\"><big><big><b>" + offer.getTipText() + "</b></big></big></font>" + scoreSuffix));
        holder.description.setText(offer.getDownloadPath());
        // The suffix is joined into the format string before formatting. With a reward display
        // "10" and a suffix "pts" the text becomes "赚取10pts".
        holder.freeDownloadText.setText(String.format("赚取%s" + scoreSuffix, offer.getRewardDisplay()));
        holder.downloadButton.setBackgroundDrawable(com.solretix.android.offers.util.BackgroundFactory.createStateListDrawable(buttonBackgrounds));
        holder.installButton.setBackgroundDrawable(com.solretix.android.offers.util.BackgroundFactory.createStateListDrawable(buttonBackgrounds));
        holder.downloadButton.setText("签到");
        holder.downloadButton.setVisibility(View.VISIBLE);
        // 判断上次签到是否为同一天
        long timestamp = offer.getTimestamp();
        Calendar gcOut = Calendar.getInstance();
        gcOut.setTimeInMillis(timestamp);
        int lastYear = gcOut.get(Calendar.YEAR);
        int lastDay = gcOut.get(Calendar.DAY_OF_YEAR);
        gcOut.setTimeInMillis(System.currentTimeMillis());
        int currentYear = gcOut.get(Calendar.YEAR);
        int currentDay = gcOut.get(Calendar.DAY_OF_YEAR);
        // Enabled is reset first because a recycled row may still carry false from the offer it
        // showed before.
        holder.downloadButton.setEnabled(true);
        if (lastDay == currentDay && lastYear == currentYear) {
            holder.downloadButton.setEnabled(false);
        }
        holder.installButton.setVisibility(View.GONE);

        // A new listener is built on every bind, so a recycled button always acts on the offer it
        // now shows.
        holder.downloadButton.setOnClickListener(new SignInClickListener(this, offer));

        convertView.setBackgroundDrawable(com.solretix.android.offers.util.BackgroundFactory.createStateListDrawable(rowBackgrounds));
        return convertView;
    }
}
