// Stand-in for the ACCS long-link SDK: the base of ACCS measurement records.
package com.taobao.accs.utl;

public class BaseMonitor {
}
