// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce.data): one feed ad of EcommerceSdk.
package com.fenvezo.sdk.ecommerce.data;

public class EcAdData {
}
