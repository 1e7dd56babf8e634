/*
 * Selects a clean install, which removes the app and then installs it, without forcing it.
 */
package com.milavan.wenger_upgrade.upgrader.strategy;

/**
 * 卸载后升级
 */
public class CleanUpdateStrategy implements UpdateStrategy {

    @Override
    public boolean forceInstall() {
        return false;
    }

    @Override
    public boolean cleanInstall() {
        return true;
    }
}
