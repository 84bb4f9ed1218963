package com.fenvezo.polyunion.view;

//Fenvezo 视频广告加载完成后保存结果并回调
class NativeVideoReadyTask implements Runnable {
    final NativeVideoListener listener;

    NativeVideoReadyTask(NativeVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Reads owner.currentResponses when the task runs, not when it was posted. Another channel
        // reassigning it in between changes what is stored.
        if (!listener.owner.merged.get()) {
            //保存该渠道的广告数据列表
            listener.owner.responsesByChannel.put(Integer.toString(listener.index), listener.owner.currentResponses);
        }
        listener.owner.callbackSuccess(listener.sdkInfo);
    }
}
