package com.ixvirex.mjpet.utils;

/**
 * Taps on a DragView: type "pic" for the image, "delete" for its close button.
 */
public interface OnDragViewClickListener {
    void onDragViewListener(String type, String value);
}
