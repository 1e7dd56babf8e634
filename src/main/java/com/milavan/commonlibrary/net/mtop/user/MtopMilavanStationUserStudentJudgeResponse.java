/*
 * Reply of the studentJudge call; getData overrides the BaseOutDo method to return the typed
 * payload, which is null until setData is called.
 */
package com.milavan.commonlibrary.net.mtop.user;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanStationUserStudentJudgeResponse extends BaseOutDo {

    private MtopMilavanStationUserStudentJudgeResponseData data;

    @Override
    public MtopMilavanStationUserStudentJudgeResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanStationUserStudentJudgeResponseData data) {
        this.data = data;
    }
}
