/*
 * Serializable value object for one offer, filled through setters and read by the list adapter.
 * Equality goes only by uniqueKey. The natural order goes only by install status, so sorting a
 * list puts offers not yet installed before installed ones and keeps no other order.
 */
package com.solretix.android.offers;

import java.io.Serializable;

public class OfferItem implements Serializable, Comparable {

    private String actionLabel = null;
    private String bannerUrl;

    private int count;

    /**
     * Returns 0 when both or neither status is "INSTALLED", compared case-insensitively, and 1
     * when only this one is. For example, this "installed" against another "pending" gives 1, so
     * this item sorts after it. A null status counts as not installed.
     */
    public int compareInstallState(OfferItem other) {
        if ("INSTALLED".equalsIgnoreCase(this.installStatus) == "INSTALLED".equalsIgnoreCase(other.installStatus)) {
            return 0;
        } else if ("INSTALLED".equalsIgnoreCase(this.installStatus)) {
            return 1;
        } else {
            return -1;
        }
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private String downloadPath = null;
    private String downloadUrl;
    private String installStatus = null;
    private String offerKey = null;
    private int position;

    /**
     * The adapter reads this as the time of the last sign-in and disables the button when it falls
     * on the current calendar day.
     */
    private long timestamp;

    private String rewardDisplay = null;
    private String rewardText = null;

    private String rewardUnit = null;

    private String shortDesc;

    private String summary;
    private String tipText;
    private String title;
    private String trackingUrl;
    private String iconUrl;

    private int maxPoints;
    private String category;
    /**
     * Defaults to "", so two items that never had a key set compare equal. equals dereferences
     * this field, so it must not be set to null.
     */
    private String uniqueKey = "";

    private String versionName = null;

    private String packageName;

    /**
     * Casts without a check, so comparing with anything but an OfferItem throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        // 按安装状态排序
        return compareInstallState((OfferItem) another);
    }

    public String getSummary() {
        return summary;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * Items of any other type, or null, are never equal. Two distinct OfferItems are equal exactly
     * when their uniqueKey strings are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (this == other)
            return true;
        if (other instanceof OfferItem) {
            if (this.uniqueKey.equals(((OfferItem) other).uniqueKey)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    protected void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    protected void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getPosition() {
        return position;
    }

    protected void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getTipText() {
        return tipText;
    }

    protected void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    protected String getShortDesc() {
        return shortDesc;
    }

    protected void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    protected String getCategory() {
        return category;
    }

    protected void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    protected String getIconUrl() {
        return iconUrl;
    }

    protected void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }

    protected String getBannerUrl() {
        return bannerUrl;
    }

    protected void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getOfferKey() {
        return offerKey;
    }

    protected void setRewardDisplay(String rewardDisplay) {
        this.rewardDisplay = rewardDisplay;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    protected void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getRewardText() {
        return rewardText;
    }

    protected void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    protected void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    protected void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRewardDisplay() {
        return rewardDisplay;
    }

    protected void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }
}
