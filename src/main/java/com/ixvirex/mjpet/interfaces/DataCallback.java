/*
 * Delivers a raw JSON string on success, or a failure signal with no details.
 */
package com.ixvirex.mjpet.interfaces;

public interface DataCallback {
    void callbackBookBean(String json);

    void callbackError();
}
