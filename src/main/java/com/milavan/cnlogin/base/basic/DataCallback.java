/*
 * A one-method callback. SecurityStorageService.generateUmidToken uses it to deliver a String.
 */
package com.milavan.cnlogin.base.basic;

/**
 * 泛型结果回调
 */
public interface DataCallback<T> {
    void result(T t);
}
