package com.ixvirex.mjpet.model.bean;

/** A plain answer of the app's backend. */
public class BaseBean {
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "BaseBean{status=" + status + ", message=" + message + "}";
    }
}
