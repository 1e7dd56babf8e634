/*
 * Mutable holder for a printer's status and settings. It has flags for lack of paper, open
 * carriage, over temperature, charge error, position error and close-carriage feed, and integer
 * electric, dormancy time and concentration values. Each field has one getter and one setter with
 * no checks, and no field is derived from another.
 */
package com.milavan.btlibrary.printer;

/**
 * 打印机上报的状态与设置（MILAVAN_REPORT 应答）
 */
public class PrinterConfigBean {
    /**
     * Booleans start false and ints start 0, so a bean with no setters called reports no fault
     * flags.
     */
    private boolean lackPaper;
    private boolean carriageOpen;
    private boolean overTemperature;
    /**
     * No range is enforced, and whatever integer was stored is returned unchanged.
     */
    private int electric;
    private int dormancyTime;
    private boolean closeCarriageFeed;
    private int concentration;
    private boolean chargeError;
    private boolean positionError;

    public boolean isLackPaper() {
        return lackPaper;
    }

    public void setLackPaper(boolean lackPaper) {
        this.lackPaper = lackPaper;
    }

    public boolean isCarriageOpen() {
        return carriageOpen;
    }

    public void setCarriageOpen(boolean carriageOpen) {
        this.carriageOpen = carriageOpen;
    }

    public boolean isOverTemperature() {
        return overTemperature;
    }

    public void setOverTemperature(boolean overTemperature) {
        this.overTemperature = overTemperature;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public int getDormancyTime() {
        return dormancyTime;
    }

    public void setDormancyTime(int dormancyTime) {
        this.dormancyTime = dormancyTime;
    }

    public boolean isCloseCarriageFeed() {
        return closeCarriageFeed;
    }

    public void setCloseCarriageFeed(boolean closeCarriageFeed) {
        this.closeCarriageFeed = closeCarriageFeed;
    }

    public int getConcentration() {
        return concentration;
    }

    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    public boolean isChargeError() {
        return chargeError;
    }

    public void setChargeError(boolean chargeError) {
        this.chargeError = chargeError;
    }

    public boolean isPositionError() {
        return positionError;
    }

    public void setPositionError(boolean positionError) {
        this.positionError = positionError;
    }
}
