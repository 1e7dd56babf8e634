/*
 * Asks the server whether the current user is a student. The UserTypeBusinessListener built in the
 * constructor stores the answer in shared preferences instead of posting it to a Handler.
 */
package com.milavan.commonlibrary.net.request.user;

import android.content.Context;

import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.net.mtop.user.MtopMilavanStationUserStudentJudgeRequest;
import com.milavan.commonlibrary.net.mtop.user.MtopMilavanStationUserStudentJudgeResponse;
import com.milavan.commonlibrary.weex.net.WeexBaseMTopBusiness;

public class UserTypeBusiness extends WeexBaseMTopBusiness {

    private Context context;

    public UserTypeBusiness(Context context) {
        super(false, true, new UserTypeBusinessListener(context));
        this.context = context;
    }

    public void getStationUserType() {
        MtopMilavanStationUserStudentJudgeRequest request =
                new MtopMilavanStationUserStudentJudgeRequest();
        // The request carries no parameters.
        startRequest(request, MtopMilavanStationUserStudentJudgeResponse.class, LibConstant.STATION_SCHOOL_USER_TYEP);
    }
}
