/*
 * Second half of a Fenvezo video success, on the main thread: stores the listener's converted list
 * unless already merged, then counts the channel as successful.
 */
package com.fenvezo.polyunion.view;

//Fenvezo 视频广告加载完成后保存结果并回调
class NativeVideoReadyTask implements Runnable {
    final NativeVideoListener listener;

    NativeVideoReadyTask(NativeVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.owner.merged.get()) {
            //保存该渠道的广告数据列表
            listener.owner.responsesByChannel.put(Integer.toString(listener.index), listener.responses);
        }
        listener.owner.callbackSuccess(listener.sdkInfo);
    }
}
