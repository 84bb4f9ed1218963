// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): the splash click-eye listener type (the placeholder never calls it).
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
}
