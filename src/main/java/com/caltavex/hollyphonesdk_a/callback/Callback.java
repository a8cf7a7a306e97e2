package com.caltavex.hollyphonesdk_a.callback;

/**
 * 异步结果回调。请求层报 onSuccess/onFailure；页面层以 onError 接失败，
 * 日志上传以 onUploadSuccess 接成功。
 */
public interface Callback<T> {

    default void onSuccess(T data) {
        onUploadSuccess(String.valueOf(data));
    }

    default void onFailure(String msg) {
        onError(msg);
    }

    default void onError(String msg) {
    }

    default void onUploadSuccess(String data) {
    }
}
