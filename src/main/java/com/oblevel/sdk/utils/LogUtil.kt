/*
 * Wraps Android's Log under one fixed tag and puts the calling class, method, line and thread in
 * front of every message. The verbose, debug and info methods print only while showDebugLog is
 * true. The warn, error and wtf methods always print.
 */
package com.oblevel.sdk.utils

import android.util.Log

object LogUtil {
    
    private const val TAG = "OblevelNewsSdk"
    
    /**
     * This switch applies only to v, d and i. It starts false, so those calls are dropped until it
     * is set.
     */
    var showDebugLog = false
    
    private fun generateLogPrefix(): String {
        // Index 4 skips the frames for stack capture, this helper and the public logging method,
        // which leaves the caller. That only works when this helper is called straight from one of
        // those methods.
        val traceElement = Thread.currentThread().stackTrace[4]
        // 使用指定的格式自行生成需要的信息
        val className = traceElement.className
        // 因为是在LogUtil里二次封装，实际打印应该去掉第一层。
        return String.format(
            "%s.%s(%d)(%s):",
            className.substring(className.lastIndexOf(".") + 1),
            traceElement.methodName,
            traceElement.lineNumber,
            Thread.currentThread().name
        )
    }
    
    fun v(msg: String) {
        if (showDebugLog) {
            Log.v(TAG, generateLogPrefix() + msg)
        }
    }
    
    fun v(msg: String, tr: Throwable) {
        if (showDebugLog) {
            Log.v(TAG, generateLogPrefix() + msg, tr)
        }
    }
    
    fun d(msg: String) {
        if (showDebugLog) {
            Log.d(TAG, generateLogPrefix() + msg)
        }
    }
    
    fun d(msg: String, tr: Throwable) {
        if (showDebugLog) {
            Log.d(TAG, generateLogPrefix() + msg, tr)
        }
    }
    
    fun i(msg: String) {
        if (showDebugLog) {
            Log.i(TAG, generateLogPrefix() + msg)
        }
    }
    
    fun i(msg: String?, tr: Throwable?) {
        if (showDebugLog) {
            Log.i(TAG, generateLogPrefix() + msg, tr)
        }
    }
    
    /**
     * A null msg is appended as the text "null".
     */
    fun w(msg: String?) {
        Log.w(TAG, generateLogPrefix() + msg)
    }
    
    fun w(msg: String?, tr: Throwable?) {
        Log.w(TAG, generateLogPrefix() + msg, tr)
    }
    
    fun e(msg: String?) {
        Log.e(TAG, generateLogPrefix() + msg)
    }
    
    fun e(msg: String?, tr: Throwable?) {
        Log.e(TAG, generateLogPrefix() + msg, tr)
    }
    
    fun wtf(msg: String?) {
        Log.wtf(TAG, generateLogPrefix() + msg)
    }
    
    fun wtf(msg: String?, tr: Throwable?) {
        Log.wtf(TAG, generateLogPrefix() + msg, tr)
    }
}
