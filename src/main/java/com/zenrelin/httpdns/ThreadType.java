package com.zenrelin.httpdns;

/**
 * Kinds of task that TaskThreadPool runs: requests to the HTTP-DNS server, and the test and file
 * tasks that send none.
 */
public enum ThreadType {
    HTTPDNSREQUEST_INIT,
    HTTPDNSREQUEST_NEWADD,
    HTTPDNSREQUEST_TIMEOUT,
    HTTPDNSREQUEST_NETWORKCHANGE,
    HTTPDNSFILE_READ,
    HTTPDNSFILE_WRITE,
    SYSTEMDNSTEST,
    SYSTEMHTTPTEST
}
