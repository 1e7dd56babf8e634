/*
 * Hands out increasing counters starting at 1, with one series for chains and one for nodes.
 */
package com.milavan.wenger_apm.blm;

public class BLMSequenceIDGenerator {

    private static long chainCount;
    private static long nodeCount;

    public static long nextChain() {
        return ++chainCount;
    }

    public static synchronized long nextNode() {
        return ++nodeCount;
    }

}
