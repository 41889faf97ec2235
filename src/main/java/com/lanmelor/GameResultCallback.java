package com.lanmelor;

/** A server request's or sign-in's result under the name its callers use: one type with {@link ResultCallback}. */
public interface GameResultCallback<T> extends ResultCallback<T> {
}
