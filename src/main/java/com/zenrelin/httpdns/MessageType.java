package com.zenrelin.httpdns;

/**
 * What a DnsEvent reports: nothing yet, a failed request, or an answer that could not be parsed.
 */
public enum MessageType {
    DNSNONE,
    DNSFAIL,
    RESLOVERROR
}
