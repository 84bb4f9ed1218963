/*
 * Main-thread half of a TT feed failure: reports the code and message as a source error, then
 * fails the channel with the same combined text.
 */
package com.fenvezo.polyunion.view;

class TtErrorTask implements Runnable {
    final TtFeedListener listener;
    final int errorCode;
    final String errorMessage;

    TtErrorTask(TtFeedListener listener, int errorCode, String errorMessage) {
        this.listener = listener;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        listener.channel.reportSourceError(listener.owner.context, String.valueOf(errorCode), errorMessage, "onError: " + errorCode + errorMessage);
        listener.owner.callbackFail(listener.sdkInfo, "onError: " + errorCode + errorMessage);
    }
}
