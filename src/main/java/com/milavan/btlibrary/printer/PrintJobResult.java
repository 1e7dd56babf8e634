/*
 * Mutable holder for one print job's outcome: a success flag, flags for lack of paper and an open
 * carriage, a task ID, a feed length and a time consumption, each set and read through plain
 * accessors.
 */
package com.milavan.btlibrary.printer;

/**
 * 打印机上报的一次打印任务结果
 */
public class PrintJobResult {
    /**
     * All fields start at false or 0 until a setter runs, so an unfilled result reads as
     * unsuccessful with zero feed length.
     */
    private boolean success;
    private boolean lackPaper;
    private boolean carriageOpen;
    private int taskID;
    private int feedLen;
    private int timeConsumption;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getFeedLen() {
        return feedLen;
    }

    public void setFeedLen(int feedLen) {
        this.feedLen = feedLen;
    }

    public int getTimeConsumption() {
        return timeConsumption;
    }

    public void setTimeConsumption(int timeConsumption) {
        this.timeConsumption = timeConsumption;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, so a new field must be added here too to show up
        // in logs.
        return "PrintJobResult{success=" + success + ", lackPaper=" + lackPaper + ", carriageOpen=" + carriageOpen
                + ", taskID=" + taskID + ", feedLen=" + feedLen + ", timeConsumption=" + timeConsumption + "}";
    }
}
