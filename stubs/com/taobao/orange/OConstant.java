// Stand-in for the Orange remote-config SDK: its constants.
package com.taobao.orange;

public class OConstant {

    /** Orange environments; the ordinal is the env number given to OConfig.Builder.setEnv. */
    public enum ENV {
        ONLINE, PREPARE, TEST
    }
}
