/*
 * Pairs an integer type code with an integer level code, stored as plain public fields.
 */
package com.alibaba.wlc.service.judge.bean;

public class SoftRisk {

    public int type;

    public int level;

}
