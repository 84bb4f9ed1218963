package com.ixvirex.mjpet.wifi.event;

/**
 * An EventBus message between the Wi-Fi views and the Wi-Fi tab.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageEvent{" + message + "}";
    }
}
