/*
 * Reports an async result: onSuccess with a value, onFailure with a message.
 */
package com.caltavex.sdk.callback;

public interface Callback<T> {

    /**
     * 成功
     */
      void onSuccess(T result);

    /**
     * 失败
     */
      void onFailure(String error);
}
