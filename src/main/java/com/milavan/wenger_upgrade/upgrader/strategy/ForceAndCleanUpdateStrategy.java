/*
 * Selects an install that is both forced and clean, combining the other two single-flag
 * strategies.
 */
package com.milavan.wenger_upgrade.upgrader.strategy;

/**
 * 强制、卸载后升级
 */
public class ForceAndCleanUpdateStrategy implements UpdateStrategy {

    @Override
    public boolean forceInstall() {
        return true;
    }

    @Override
    public boolean cleanInstall() {
        return true;
    }
}
