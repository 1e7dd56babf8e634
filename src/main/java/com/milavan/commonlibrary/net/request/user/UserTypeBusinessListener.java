/*
 * Saves the student check result as a boolean under IS_STUDENT_TYEP in the shared preferences file
 * named by GUOGUO_LOCAL_SPF_DATA_NAME. Both callbacks overwrite the stored value, so it reflects
 * the last response, and an error stores false.
 */
package com.milavan.commonlibrary.net.request.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.commonlibrary.net.domain.StationUserTypeDTO;
import com.milavan.commonlibrary.net.mtop.user.MtopMilavanStationUserStudentJudgeResponse;
import com.milavan.commonlibrary.weex.net.WeexBaseRemoteBusinessListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class UserTypeBusinessListener extends WeexBaseRemoteBusinessListener {

    private SharedPreferences.Editor editor;
    private Context context;

    public UserTypeBusinessListener(Context context) {
        super(context);
        this.context = context;
        // The editor is created once and reused by every callback.
        editor = context.getSharedPreferences(LibConstant.GUOGUO_LOCAL_SPF_DATA_NAME, Context.MODE_APPEND).edit();
    }

    @Override
    public void onError(MtopResponse mtopResponse, Object o, int i) {
        editor.putBoolean(LibConstant.IS_STUDENT_TYEP, false);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @Override
    public void onSuccess(MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        boolean isStudent = false;
        if (baseOutDo != null && baseOutDo instanceof MtopMilavanStationUserStudentJudgeResponse) {
            MtopMilavanStationUserStudentJudgeResponse response =
                    (MtopMilavanStationUserStudentJudgeResponse) baseOutDo;
            if (response.getData() != null) {
                StationUserTypeDTO model = response.getData().getModel();
                // Missing data or a missing model counts as not a student, as does any other
                // response type.
                if (model != null && model.isStudent()) {
                    isStudent = true;
                }
            }
        }
        editor.putBoolean(LibConstant.IS_STUDENT_TYEP, isStudent);
        editor.commit();
    }
}
