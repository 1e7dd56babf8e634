// Stand-in for the ACCS network layer (awcn): the server environment.
package anet.channel.entity;

public enum ENV {
    ONLINE,
    PREPARE,
    TEST
}
