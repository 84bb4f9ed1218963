// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce.bean): one ad of EcAdSdk.
package com.fenvezo.sdk.ecommerce.bean;

public class EcAdData {
}
