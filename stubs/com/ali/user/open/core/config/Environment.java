// Stand-in for the member (OAuth/UCC) login SDK: its server environments.
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE, PRE, TEST
}
