/*
 * Two-way result callback: a typed success value or a JiuLiError.
 */
package com.tortemex.sdk.callback;

import com.tortemex.sdk.entity.JiuLiError;

public interface JiuLiCallback<T> {
    void onSuccess(T result);

    void onFail(JiuLiError error);
}
