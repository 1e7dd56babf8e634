/*
 * Holds an integer result, a score and a message as plain public fields.
 */
package com.alibaba.wlc.service.judge.bean;

public class JudgeResult {

    public int result;

    public int score;

    public String msg;
}
