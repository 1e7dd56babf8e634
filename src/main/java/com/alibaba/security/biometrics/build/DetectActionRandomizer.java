/*
 * Builds a random sequence of liveness actions from one code in FIRST_ACTIONS and one in
 * SECOND_ACTIONS, placed in a random order and trimmed to the requested count. randomActionCodes
 * returns the raw codes, while randomActionTypes also maps each code through actionTypeOf to its
 * ABDetectType value. Each call creates its own Random, so the two code tables are the only state
 * the methods share.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 活体检测动作列表生成器
 *
 */
public final class DetectActionRandomizer {

    /**
     * Codes 0 and 1 map to BLINK and MOUTH; codes 5 and 6 in SECOND_ACTIONS map to POS_YAW and
     * POS_PITCH_UP.
     */
    static int[] FIRST_ACTIONS = new int[]{0, 1};
    static int[] SECOND_ACTIONS = new int[]{5, 6};

    /**
     * 生成活体检测动作列表
     *
     * @param count 数量
     */
    private static int[] randomActionTypes(int count) {
        int action;
        List<Integer> actions = new ArrayList<Integer>();
        Random ran = new Random();
        action = FIRST_ACTIONS[ran.nextInt(2)];
        actions.add(action);
        action = SECOND_ACTIONS[ran.nextInt(2)];
        actions.add(action);
        // The list is already ascending (0 or 1, then 5 or 6), so sorting keeps that order and
        // reversing puts the head movement first.
        switch (ran.nextInt(2)) {
            case 0:
                Collections.sort(actions);
                break;
            case 1:
                Collections.reverse(actions);
                break;
        }
        // Removes from the front, so count 1 keeps the later action; e.g. picks 1 and 6, reversed
        // to [6, 1], trimmed to [1], giving MOUTH.
        while (actions.size() > count && actions.size() > 0) {
            actions.remove(0);
        }
        // With count above 2 the extra slots stay 0; indexOf finds the right slot because the two
        // codes always differ.
        int[] result = new int[count];
        for (int actionCode : actions) {
            ABDetectType actionType = actionTypeOf(actionCode);
            result[actions.indexOf(actionCode)] = actionType.getValue();
        }
        return result;
    }

    /**
     * 生成活体检测动作列表
     *
     * @param count 数量
     */
    private static List<Integer> randomActionCodes(int count) {
        int action;
        List<Integer> actions = new ArrayList<Integer>();
        Random ran = new Random();
        action = FIRST_ACTIONS[ran.nextInt(2)];
        actions.add(action);
        action = SECOND_ACTIONS[ran.nextInt(2)];
        actions.add(action);
        switch (ran.nextInt(2)) {
            case 0:
                Collections.sort(actions);
                break;
            case 1:
                Collections.reverse(actions);
                break;
        }
        while (actions.size() > count && actions.size() > 0) {
            actions.remove(0);
        }
        return actions;
    }

    private static ABDetectType actionTypeOf(int action) {
        // Any code not listed falls back to DONE.
        ABDetectType actionType = ABDetectType.DONE;
        switch (action) {
            case 0:
                actionType = ABDetectType.BLINK;
                break;
            case 1:
                actionType = ABDetectType.MOUTH;
                break;
            case 2:
                actionType = ABDetectType.POS_PITCH;
                break;
            case 3:
                actionType = ABDetectType.POS_YAW_LEFT;
                break;
            case 4:
                actionType = ABDetectType.POS_YAW_RIGHT;
                break;
            case 5:
                actionType = ABDetectType.POS_YAW;
                break;
            case 6:
                actionType = ABDetectType.POS_PITCH_UP;
                break;
            case 7:
                actionType = ABDetectType.POS_PITCH_DOWN;
                break;
        }
        return actionType;
    }

}
