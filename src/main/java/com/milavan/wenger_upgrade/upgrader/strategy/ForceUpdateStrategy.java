/*
 * Selects a forced install that keeps the existing app rather than removing it first.
 */
package com.milavan.wenger_upgrade.upgrader.strategy;

/**
 * 强制升级
 */
public class ForceUpdateStrategy implements UpdateStrategy {

    @Override
    public boolean forceInstall() {
        return true;
    }

    @Override
    public boolean cleanInstall() {
        return false;
    }
}
