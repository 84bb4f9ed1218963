// Stand-in for the GDT ad SDK (com.qq.e): requested express ad size in dp (-2 = auto height).
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
