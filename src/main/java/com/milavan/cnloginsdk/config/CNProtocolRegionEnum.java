/*
 * Two protocol regions, CN and GLOBAL, carrying nothing beyond their names and ordinals.
 */
package com.milavan.cnloginsdk.config;

public enum CNProtocolRegionEnum {
    CN, GLOBAL
}
