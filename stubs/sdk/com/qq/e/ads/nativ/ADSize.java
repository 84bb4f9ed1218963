// Stand-in for the GDT ad SDK (com.qq.e): requested express ad size in dp.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
