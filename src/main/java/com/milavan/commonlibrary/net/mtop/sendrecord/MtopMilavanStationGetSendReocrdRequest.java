/*
 * Paged query of send records: pageIndex and pageSize choose the page, and filterPayed is a flag
 * sent with them; each is 0 or false unless set. The capitalised fields name the API and its
 * version and state that a session is needed.
 */
package com.milavan.commonlibrary.net.mtop.sendrecord;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanStationGetSendReocrdRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.milavan.station.getSendReocrd";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private int pageIndex;

    private int pageSize;

    private boolean filterPayed;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isFilterPayed() {
        return filterPayed;
    }

    public void setFilterPayed(boolean filterPayed) {
        this.filterPayed = filterPayed;
    }
}
