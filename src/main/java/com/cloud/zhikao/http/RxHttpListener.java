/*
 * Subclass it with a concrete type argument; RxHttpConfig reads that argument to parse.
 */
package com.cloud.zhikao.http;

/** Takes a request's body, parsed to this listener's type argument. */
public abstract class RxHttpListener<T> {

    public abstract void success(T t);
}
