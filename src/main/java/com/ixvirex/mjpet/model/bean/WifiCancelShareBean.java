/*
 * Adds nothing to BaseBean; its status and message make up the whole answer.
 */
package com.ixvirex.mjpet.model.bean;

public class WifiCancelShareBean extends BaseBean {
}
