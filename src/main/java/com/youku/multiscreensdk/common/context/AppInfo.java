/*
 * Plain mutable holder for five string fields describing a third-party app, each with a getter and
 * setter and no validation, so every field is null until set. Its no-argument constructor and
 * bean-style accessors are the shape a reflective JSON binder, such as fastjson behind JsonUtils,
 * can fill from text.
 */
package com.youku.multiscreensdk.common.context;

/**
 * The third-party app (on the TV or on the phone) a command belongs to; carried as JSON.
 */
public class AppInfo {

    private String thirdAppGuid;
    private String thirdAppModel;
    private String thirdAppPid;
    private String thirdAppProduct;
    private String thirdAppVersion;

    public String getThirdAppGuid() {
        return thirdAppGuid;
    }

    public void setThirdAppGuid(String thirdAppGuid) {
        this.thirdAppGuid = thirdAppGuid;
    }

    public String getThirdAppModel() {
        return thirdAppModel;
    }

    public void setThirdAppModel(String thirdAppModel) {
        this.thirdAppModel = thirdAppModel;
    }

    public String getThirdAppPid() {
        return thirdAppPid;
    }

    public void setThirdAppPid(String thirdAppPid) {
        this.thirdAppPid = thirdAppPid;
    }

    public String getThirdAppProduct() {
        return thirdAppProduct;
    }

    public void setThirdAppProduct(String thirdAppProduct) {
        this.thirdAppProduct = thirdAppProduct;
    }

    public String getThirdAppVersion() {
        return thirdAppVersion;
    }

    public void setThirdAppVersion(String thirdAppVersion) {
        this.thirdAppVersion = thirdAppVersion;
    }
}
