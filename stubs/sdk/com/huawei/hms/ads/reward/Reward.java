// Stand-in for the HMS ad SDK (com.huawei.hms.ads): a granted reward (opaque to the project).
package com.huawei.hms.ads.reward;

public class Reward {
    Reward() {
    }
}
