/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.milavan.commonlibrary.navigation;

public class MenuAndNavBarView {
}
