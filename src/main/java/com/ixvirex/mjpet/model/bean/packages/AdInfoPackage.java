/*
 * Empty: no fields or methods, so instances hold nothing.
 */
package com.ixvirex.mjpet.model.bean.packages;

public class AdInfoPackage {
}
