package com.lanmelor;

/** The result of a server request or a sign-in: success, the data, and the error code and message. */
public interface GameResultCallback<T> {
    void onResult(boolean success, T data, String code, String message);
}
