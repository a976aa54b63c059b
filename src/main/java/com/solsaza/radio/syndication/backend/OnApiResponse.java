/*
 * On every completion onResponse fires, followed by either onSuccess or onError.
 */
package com.solsaza.radio.syndication.backend;

public interface OnApiResponse<T> {
    void onResponse();

    void onError();

    void onSuccess(T data);
}
