/*
 * Holds one launchable app as the apps list shows it: the PackageInfo and ResolveInfo it came
 * from, plus upgrade data, an icon URL, a pinned flag with its pin time, and a visibility flag.
 * Label and icon are loaded on demand through the package manager held by the AppsComponentService
 * singleton. So getName and getIcon need the ResolveInfo set first, and toString needs the
 * PackageInfo.
 */
package com.youku.tv.app.allappscomponent.data;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.youku.tv.app.allappscomponent.core.AppsComponentService;

public class App {

    private PackageInfo mPackageInfo;
    private ResolveInfo mResolveInfo;
    private boolean mIsUpgrade;
    private int mUpgradeVersionCode;
    private String mUpgradeUrl;
    private String mIconUrl;
    /**
     * Pinned flag; AbsTopAppsStrategy sorts pinned apps ahead of the rest and orders them among
     * themselves by mTopTime.
     */
    private boolean mIsTop;
    /**
     * The sort divides this by 1000 before comparing, so values that differ only below that step
     * tie.
     */
    private long mTopTime;

    public long getTopTime() {
        return mTopTime;
    }

    public void setTopTime(long topTime) {
        mTopTime = topTime;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setTop(boolean isTop) {
        mIsTop = isTop;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public void setPackageInfo(PackageInfo mPackageInfo) {
        this.mPackageInfo = mPackageInfo;
    }

    public ResolveInfo getResolveInfo() {
        return mResolveInfo;
    }

    public void setResolveInfo(ResolveInfo mResolveInfo) {
        this.mResolveInfo = mResolveInfo;
    }

    public boolean isUpgrade() {
        return mIsUpgrade;
    }

    public void setUpgrade(boolean isUpgrade) {
        this.mIsUpgrade = isUpgrade;
    }

    public int getUpgradeVersionCode() {
        return mUpgradeVersionCode;
    }

    public void setUpgradeVersionCode(int mUpgradeVersionCode) {
        this.mUpgradeVersionCode = mUpgradeVersionCode;
    }

    public String getUpgradeUrl() {
        return mUpgradeUrl;
    }

    public void setUpgradeUrl(String url) {
        this.mUpgradeUrl = url;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    /**
     * Returns the activity label, or the activity class name when the label is empty; the label is
     * loaded again on every call.
     */
    public String getName() {
        String ret = getResolveInfo().loadLabel(
                AppsComponentService.getInstance().getPackagemManager())
                .toString();
        if (TextUtils.isEmpty(ret)) {
            ret = getResolveInfo().activityInfo.name;
        }

        return ret;

    }

    public Drawable getIcon() {
        return getResolveInfo().loadIcon(
                AppsComponentService.getInstance().getPackagemManager());
    }

    @Override
    @SuppressLint("NewApi")
    public String toString() {
        // Formats firstInstallTime in the default time zone as year, month, day, hour and minute
        // with the separators shown; minutes are not zero-padded, so 9:05 comes out as 9:5.
        long installTime = getPackageInfo().firstInstallTime;

        java.util.Calendar c = java.util.Calendar.getInstance();

        c.setTimeInMillis(installTime);

        StringBuilder sb = new StringBuilder();

        sb.append(c.get(java.util.Calendar.YEAR)).append("年");

        // Calendar.MONTH is zero-based, so January (0) prints as 1.
        sb.append(c.get(java.util.Calendar.MONTH) + 1).append("月");

        sb.append(c.get(java.util.Calendar.DAY_OF_MONTH)).append("日");

        sb.append(c.get(java.util.Calendar.HOUR_OF_DAY)).append(":");

        sb.append(c.get(java.util.Calendar.MINUTE));

        return getPackageInfo().packageName + "\n" + "installed on:"
                + sb.toString() + "\n" + installTime;

    }

    /**
     * Starts true, so a new App is visible until setVisible(false) is called.
     */
    private boolean isVisible = true;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

}
