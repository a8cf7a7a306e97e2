/*
 * Two-way outcome of an asynchronous request: a typed result or a failure message.
 */
package com.caltavex.pjsipsdk.net;

public interface HttpResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(String msg);

}
