/*
 * Groups a list of SoftRisk entries, an accountRisks string and the qdInstalled flag as plain
 * fields.
 */
package com.alibaba.wlc.service.judge.bean;

import java.util.List;

public class JudgeData {

    public List<SoftRisk> virus;
    public String accountRisks;
    public boolean qdInstalled;

}
