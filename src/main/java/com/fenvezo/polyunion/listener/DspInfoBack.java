package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.bean.AdSlotConfig;

/**
 * Answer of AdUtils.requestDspInfo: the slot's channel config, or why there is none.
 */
public interface DspInfoBack {

    void onDspInfosBack(AdSlotConfig conf, long elapsedMs, int dspCode);

    void onError(String msg, String searchId, int criteriaId, int dspCode, long elapsedMs);
}
