// Stand-in for the JD ad SDK (com.jd.ad.sdk): one self-render ad material (opaque to the project).
package com.jd.ad.sdk.core.an;

public interface JadMaterialData {
}
