/*
 * Lists the states of an update task, each with an int code and a message, and offers lookups from
 * a code plus rules over codes. The codes are -4 to 5 and 11 to 14. Lookups scan values() in
 * order, so an unknown code yields an empty message or null.
 */
package com.milavan.wenger_upgrade.upgrader.model;

public enum UpdateStatus {
    INVALID(-4, "无效"),
    CANCEL(-3, "取消"),
    PACKAGE_DOWNLOAD_FAIL(-2, "下载包失败"),
    INSTALL_FAILED(-1, "安装失败"),
    WAIT_PUBLISH(0, "等待执行"),
    PUBLISHING(1, "命令推送中"),
    PACKAGE_DOWNLOADING(2, "下载包中"),
    INSTALL_WAITING(3, "等待安装"),
    INSTALL_PROCESSING(4, "安装中"),
    INSTALL_SUCCESS(5, "安装成功"),
    CANCEL_PUBLISH(11, "取消命令推送"),
    CANCEL_PACKAGE_DOWNLOAD(12, "取消下载包中"),
    CANCEL_INSTALL(13, "取消安装中"),
    WAIT_INSTALL_FINISH(14,"等待安装完成");
    /**
     * 状态code
     */
    public int status;

    /**
     * 状态提示
     */
    public String message;

    UpdateStatus(int status,String message){
        this.status = status;
        this.message = message;
    }

    /**
     * 根据status 获得message
     * @param status
     * @return
     */
    public static String getMsg(int status){
        // Returns the message of the first constant with this code, or an empty String for a code
        // no constant has, such as 7.
        UpdateStatus[] updateStatusList = UpdateStatus.values();
        for (UpdateStatus updateStatus : updateStatusList){
            if (updateStatus.status == status){
                return updateStatus.message;
            }
        }

        return "";
    }

    /**
     * Returns null for an unknown code, so callers must check the result before dereferencing it.
     */
    public static UpdateStatus getUpdateStatus(int status){
        UpdateStatus[] updateStatusList = UpdateStatus.values();
        for (UpdateStatus updateStatus : updateStatusList){
            if (updateStatus.status == status){
                return updateStatus;
            }
        }

        return null;
    }

    /***
     * 小状态无法到达大的状态时，均是无效状态（比如安装成功后调用推送中的状态）
     * 只有大状态可以到达小的状态（比如，推送中和取消进行中）
     * @param currentState
     * @param nextState
     * @return
     */
    public static boolean isValidStatus(int currentState, int nextState){
        // && binds tighter than ||, so any one of the first five tests makes the move valid;
        // otherwise both bracketed tests must hold. From 5 to 1: 5 is not at least 11 and not at
        // most 1, so false. From 1 to 5: true. From 12 to 2: 12 is at least 11, so true. From -2
        // to 3: -2 is negative and 3 is not, so false. The value -100 on either side is always
        // accepted.
        return nextState == INSTALL_FAILED.status || currentState == -100 || currentState == INVALID.status  //安装失败与当前 非法状态，任何状态均可以转换
                || nextState == INVALID.status  //当前移除动作(比如一键禁止，重置等事件，)， 任何状态都可以转
                || nextState == -100
                || (currentState >= 0 || nextState < 0)  // 大 -》 小
                && (currentState >= CANCEL_PUBLISH.status || currentState <= nextState );
    }


    /**
     * 是否是失败状态
     * @param status
     * @return
     */
    public static boolean isFailStatus(int status) {
        return status == PACKAGE_DOWNLOAD_FAIL.status || status == INSTALL_FAILED.status;
    }

}
