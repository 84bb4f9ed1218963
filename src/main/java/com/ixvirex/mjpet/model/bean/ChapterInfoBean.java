package com.ixvirex.mjpet.model.bean;

public class ChapterInfoBean {
}
