/*
 * Share request fields parsed from the page's JSON; type selects the executor.
 */
package com.milavan.netcom.windvane.module.share;

import java.io.Serializable;

public class StationShareParam implements Serializable {
    public String type;
    public String businessId;
    public String content;
}
