/*
 * Selects neither a forced nor a clean install, which is the silent update.
 */
package com.milavan.wenger_upgrade.upgrader.strategy;

/**
 * 静默升级
 */
public class SilenceUpdateStrategy implements UpdateStrategy {

    @Override
    public boolean forceInstall() {
        return false;
    }

    @Override
    public boolean cleanInstall() {
        return false;
    }
}
