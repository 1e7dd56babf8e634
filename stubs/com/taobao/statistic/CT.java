// Stand-in for the TBS statistic SDK: the control types of a click.
package com.taobao.statistic;

public enum CT {
    Button
}
