/*
 * Receives a rewarded video's progress; AdView.fail sends onAdFailed when no channel of the slot
 * gives a video.
 */
package com.fenvezo.polyunion.listener;

/**
 * Events of a rewarded video AdView.
 */
public interface RewardVideoAdListener {

    void onAdReady();

    void onVideoCached();

    void onAdShow();

    void onAdClick(String info);

    void onVideoComplete();

    void onAdReward();

    void onAdClose();

    void onAdFailed(String reason);
}
