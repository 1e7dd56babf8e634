/*
 * Popup description received as an mtop data object and made Serializable. AuthorizeDialog reads
 * its title, content, canClose flag and actions.
 */
package com.milavan.netcom.dto;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GlobalPopupDTO implements IMTOPDataObject, Serializable {

    private int bizType;
    private String title;
    private String content;
    /**
     * Becomes AuthorizeDialog's blCancel, which is the value its key handlers return.
     */
    private boolean canClose;
    private int winSize;
    /**
     * More than two entries switch AuthorizeDialog to stacked buttons, and null gives no buttons.
     */
    private List<GlobalPopuoAction> actions;

    public List<GlobalPopuoAction> getActions() {
        return actions;
    }

    public void setActions(List<GlobalPopuoAction> actions) {
        this.actions = actions;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWinSize() {
        return winSize;
    }

    public void setWinSize(int winSize) {
        this.winSize = winSize;
    }
}
