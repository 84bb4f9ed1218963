package com.ixvirex.mjpet.model.bean;

/**
 * The backend's common answer: a status code (200 is success) and a message.
 */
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
