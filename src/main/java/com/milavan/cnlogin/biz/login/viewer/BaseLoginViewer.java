package com.milavan.cnlogin.biz.login.viewer;

import com.milavan.cnlogin.base.basic.BaseViewer;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;

/**
 * A login screen as its presenter sees it.
 */
public interface BaseLoginViewer extends BaseViewer, IBaseTrack {

    boolean isHistoryMode();

    void setLoginAccountInfo(String account);
}
