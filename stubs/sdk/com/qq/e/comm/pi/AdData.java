// Stand-in for the GDT ad SDK (com.qq.e): the data bound to an express ad view.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getECPMLevel();

    boolean equalsAdData(AdData other);
}
