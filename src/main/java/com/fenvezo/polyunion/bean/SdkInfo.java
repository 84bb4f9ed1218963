package com.fenvezo.polyunion.bean;

/**
 * The only constructor overwrites every default, even with null, so sdkName is "FenveZo" only if
 * passed.
 */
public class SdkInfo {
    private String appId="";
    private String slotId="";
    private String version="";
    private String sdkName="FenveZo";

    public SdkInfo(String appId, String slotId, String version, String sdkName) {
        this.appId = appId;
        this.slotId = slotId;
        this.version = version;
        this.sdkName = sdkName;
    }

    public String getVersion() {
        return version;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getAppId() {
        return appId;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * version is the only field that can change after construction.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
