/*
 * A CommonCallback for face verification that adds no methods of its own.
 */
package com.milavan.cnlogin.biz.common.model;

public interface FaceVerifyCallback extends CommonCallback {
}
