/*
 * A marker annotation with no members. It declares no retention, so it defaults to class retention
 * and cannot be seen through reflection at run time.
 */
package com.milavan.cnlogin.base.basic;

public @interface KeepClassName {
}
