package com.ixvirex.mjpet.model.bean.packages;

public class SignalInteractionAdPackage {
}
