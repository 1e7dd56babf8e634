package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;

/**
 * One service that a station offers; the app only carries the list on.
 */
public class MBStationServiceDTO implements Serializable {
}
