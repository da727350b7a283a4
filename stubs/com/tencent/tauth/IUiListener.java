// Stand-in for the QQ Open SDK (not served by any registry here): hears the QQ app's answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
