/*
 * Plain data holder for the P2P network probe: the LAN address with its prefix length and the NAT
 * type.
 */
package com.milavan.wenger_apm.thing;

public class P2PNetwork {

    public String localIPAddress;
    public String natType;

}
