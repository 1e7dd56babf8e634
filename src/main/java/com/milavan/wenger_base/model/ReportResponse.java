/*
 * Response body holding only the success flag.
 */
package com.milavan.wenger_base.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReportResponse implements IMTOPDataObject {
    public boolean result;
}
