// Stand-in for the QQ SDK (com.tencent.tauth): the result listener of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onCancel();
    void onError(UiError error);
    void onWarning(int code);
}
