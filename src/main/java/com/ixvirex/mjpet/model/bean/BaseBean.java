package com.ixvirex.mjpet.model.bean;

public class BaseBean {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "BaseBean{status=" + status + ", message='" + message + "'}";
    }
}
