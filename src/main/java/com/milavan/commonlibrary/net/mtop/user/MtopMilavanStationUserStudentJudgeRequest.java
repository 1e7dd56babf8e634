/*
 * Request for the studentJudge API; it sends no parameters, only the API name, version and session
 * setting.
 */
package com.milavan.commonlibrary.net.mtop.user;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanStationUserStudentJudgeRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.milavan.station.user.studentJudge";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
