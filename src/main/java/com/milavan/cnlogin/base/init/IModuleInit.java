/*
 * The contract for a module initializer. LoginInitBase builds each one by reflection through a
 * no-argument constructor and calls init on it.
 */
package com.milavan.cnlogin.base.init;

/**
 * 初始化接口标准化: Module化
 * 编写模块的初始化器
 */

public interface IModuleInit {

    boolean init() throws NoClassDefFoundError;
}
