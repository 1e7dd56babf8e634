/*
 * Translates a liveness action type into its on-screen prompt text and the guide animation
 * drawable shown for it. Each active type and its matching STILL variant share the same text and
 * icon, all yaw directions share one animation, and the pitch directions share another.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * 活体检测
 *
 */
public final class DetectActionUi {

    /**
     * Reads the string from the given view's resources, so the view must be non-null for any type
     * that has text; null, NONE and unlisted types give an empty string.
     */
    private static String getActionText(View view, ABDetectType actionType) {
        if (actionType != null) {
            switch (actionType) {
                case POS_YAW:
                case YAW_STILL:
                    return view.getResources().getString(R.string.
                            face_detect_action_turn_right_or_left);
                case POS_YAW_RIGHT:
                    return view.getResources().getString(R.string.face_detect_action_turn_right);
                case POS_YAW_LEFT:
                    return view.getResources().getString(R.string.face_detect_action_turn_left);
                case POS_PITCH_UP:
                case PITCH_STILL:
                    return view.getResources().getString(R.string.face_detect_action_raise_head);
                case POS_PITCH_DOWN:
                    return view.getResources().getString(R.string.
                            face_detect_action_pitch_down_head);
                // POS_PITCH has no text of its own: the break leaves the switch and reaches the
                // final empty-string return.
                case POS_PITCH:
                    break;
                case BLINK:
                case BLINK_STILL:
                    return view.getResources().getString(R.string.face_detect_action_blink);
                case MOUTH:
                case MOUTH_STILL:
                    return view.getResources().getString(R.string.face_detect_action_mounth);
                case NONE:
                    return "";
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * Returns -1 when there is no icon, for null, NONE, POS_PITCH and any unlisted type, so
     * callers must check before using the value as a drawable id.
     */
    private static int getActionIconRes(ABDetectType actionType) {
        if (actionType != null) {
            switch (actionType) {
                case POS_YAW:
                case YAW_STILL:
                    return R.drawable.rp_face_guide_yaw_anim;
                case POS_YAW_RIGHT:
                    return R.drawable.rp_face_guide_yaw_anim;
                case POS_YAW_LEFT:
                    return R.drawable.rp_face_guide_yaw_anim;
                case POS_PITCH_UP:
                case PITCH_STILL:
                    return R.drawable.rp_face_guide_pitch_anim;
                case POS_PITCH_DOWN:
                    return R.drawable.rp_face_guide_pitch_anim;
                case POS_PITCH:
                    break;
                case BLINK:
                case BLINK_STILL:
                    return R.drawable.rp_face_guide_blink_anim;
                case MOUTH:
                case MOUTH_STILL:
                    return R.drawable.rp_face_guide_mouth_anim;
                case NONE:
                    return -1;
                default:
                    return -1;
            }
        }
        return -1;
    }

}
