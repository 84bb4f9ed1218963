package com.ixvirex.mjpet.model.bean;

/** The book open in the reader. */
public class CollBookBean {
    private String name;

    public CollBookBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
