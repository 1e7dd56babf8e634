package com.zenrelin.httpdns;

import java.util.EventListener;

/**
 * Told of request failures and unreadable answers; registered through HttpDns.addListener.
 */
public interface HttpDnsEventListener extends EventListener {
    void getMessageFromHttpDns(DnsEvent event);
}
