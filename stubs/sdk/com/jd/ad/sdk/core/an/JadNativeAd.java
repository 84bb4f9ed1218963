// Stand-in for the JD ad SDK (com.jd.ad.sdk): a loaded self-render ad and its materials.
package com.jd.ad.sdk.core.an;

import java.util.List;

public interface JadNativeAd {
    List<JadMaterialData> getDataList();
}
