package com.fenvezo.polyunion.bean;

/**
 * The ad networks a slot's channels come from, by the channel code the slot config gives.
 */
public enum AdSource {
    FENVEZO(1), GDT(2), TOUTIAO(3), KUAISHOU(4), BAIDU(5), HUAWEI(6), JD(7), EC(8);

    private final int code;

    AdSource(int code) {
        this.code = code;
    }

    /**
     * Null for a code that no network has.
     */
    public static AdSource getAdSourceByCode(int channelCode) {
        for (AdSource source : values()) {
            if (source.code == channelCode) {
                return source;
            }
        }
        return null;
    }
}
