/*
 * Shared constants: string flags "1" and "0", and integer download states 0 to 5. FAIL, YES and NO
 * and the STATE_*, DOWNLOAD_* and APP_INSTALLED blocks are aliases with the same values, so any
 * two names of one meaning compare equal.
 */
package com.fenvezo.polyunion.util;

/**
 * Values of the "success" and "isauto" event fields, and the app download states that the
 * loaders track so that each download event is reported once.
 */
public class AdStatus {
    /**
     * These are Strings, so compare them with equals. SUCCESS and YES are "1"; FAILURE, FAIL and
     * NO are "0".
     */
    public static final String SUCCESS = "1";
    public static final String FAILURE = "0";
    public static final String FAIL = FAILURE;
    public static final String YES = SUCCESS;
    public static final String NO = FAILURE;

    /**
     * The states run from init (0) to installed (5) in download order and are compared as plain
     * ints.
     */
    public static final int DOWNLOAD_STATE_INIT = 0;
    public static final int DOWNLOAD_STATE_ACTIVE = 1;
    public static final int DOWNLOAD_STATE_PAUSED = 2;
    public static final int DOWNLOAD_STATE_FAILED = 3;
    public static final int DOWNLOAD_STATE_FINISHED = 4;
    public static final int DOWNLOAD_STATE_INSTALLED = 5;

    /**
     * Aliases of the states above.
     */
    public static final int STATE_IDLE = DOWNLOAD_STATE_INIT;
    public static final int STATE_DOWNLOAD_ACTIVE = DOWNLOAD_STATE_ACTIVE;
    public static final int STATE_DOWNLOAD_PAUSED = DOWNLOAD_STATE_PAUSED;
    public static final int STATE_DOWNLOAD_FAILED = DOWNLOAD_STATE_FAILED;
    public static final int STATE_DOWNLOAD_FINISHED = DOWNLOAD_STATE_FINISHED;
    public static final int STATE_INSTALLED = DOWNLOAD_STATE_INSTALLED;

    /**
     * More aliases; APP_INSTALLED and DOWNLOAD_INSTALLED are both 5.
     */
    public static final int DOWNLOAD_IDLE = DOWNLOAD_STATE_INIT;
    public static final int DOWNLOAD_ACTIVE = DOWNLOAD_STATE_ACTIVE;
    public static final int DOWNLOAD_PAUSED = DOWNLOAD_STATE_PAUSED;
    public static final int DOWNLOAD_FAILED = DOWNLOAD_STATE_FAILED;
    public static final int DOWNLOAD_FINISHED = DOWNLOAD_STATE_FINISHED;
    public static final int DOWNLOAD_INSTALLED = DOWNLOAD_STATE_INSTALLED;
    public static final int APP_INSTALLED = DOWNLOAD_STATE_INSTALLED;
}
