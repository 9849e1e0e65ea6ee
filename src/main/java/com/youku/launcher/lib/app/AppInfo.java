/*
 * Holds the display and database state of one launcher app: its name, package, launch Intent,
 * icons, order and flags. The isVisible, isEdited and isSystemApp getters return an int instead of
 * a boolean, 0 when the flag is true and 1 when it is false.
 */
package com.youku.launcher.lib.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppInfo {
    private String appName;
    private String packageName;
    private boolean isSystemApp;

    private Drawable icon;
    /**
     * 背景模糊
     */
    private boolean isBlur = true;
    /**
     * Read and written through two accessor pairs, getmBitmap/setmBitmap and getBitmap/setBitmap,
     * which both act on this same field.
     */
    private Bitmap mBitmap;
    private Intent launcherIntent;
    private int appOrder;
    private boolean isEdited;
    private boolean isVisible;
    /**
     * 图标路径
     */
    private String iconPath;
    /**
     * app底部模糊图片
     */
    private Drawable blurredBitmap;

    public Drawable getBlurredBitmap() {
        return blurredBitmap;
    }

    public void setBlurredBitmap(Drawable blurredBitmap) {
        this.blurredBitmap = blurredBitmap;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }


    /**
     * A new instance returns 1 here, because the field defaults to false.
     */
    public int isVisible() {
        return isVisible ? 0 : 1;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Uses the same encoding as isVisible, so a new instance returns 1.
     */
    public int isEdited() {
        return isEdited ? 0 : 1;
    }

    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public int getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(int appOrder) {
        this.appOrder = appOrder;
    }

    public Intent getLauncherIntent() {
        return launcherIntent;
    }

    public void setLauncherIntent(Intent launcherIntent) {
        this.launcherIntent = launcherIntent;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public boolean isBlur() {
        return isBlur;
    }

    public void setBlur(boolean isBlur) {
        this.isBlur = isBlur;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns 0 for a system app and 1 otherwise.
     */
    public int isSystemApp() {
        return isSystemApp ? 0 : 1;
    }

    public void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }
}
