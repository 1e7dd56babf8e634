package com.milavan.wenger_upgrade.installer;

public interface Installer {
    String NULL_VERSION = "0.0.0";

    /**
     * 判断特定工具是否支持OTA
     *
     * @param appName appName
     * @return 是否支持
     */
    boolean obtainSupport(String appName, String appVersion, String contextJson);

    /**
     * 获取特定App的版本信息
     *
     * @param appName appName
     * @return 版本信息
     */
    String obtainVersion(String appName, String contextJson);

    /**
     * 执行停服动作，处理服务停止时动作。
     *
     * @param appName     appName
     * @param appVersion  appVersion
     * @param appFilePath appLocalFile
     * @return 是否处理成功
     */
    boolean executeStop(String appName, String appVersion, String appFilePath, String contextJson);

    /**
     * 执行安装动作，处理安装步骤。
     *
     * @param appName     appName
     * @param appVersion  appVersion
     * @param appFilePath appLocalFile
     * @return 是否处理成功
     */
    boolean executeInstall(String appName, String appVersion, String appFilePath, String contextJson);

    /**
     * 执行启动动作，处理启动步骤。
     *
     * @param appName     appName
     * @param appVersion  appVersion
     * @param appFilePath appLocalFile
     * @return 是否处理成功
     */
    boolean executeStart(String appName, String appVersion, String appFilePath, String contextJson);

    /**
     * 执行健康度检查动作，根据特定的健康度检查条件，进行健康度检查。
     *
     * @param appName     appName
     * @param appVersion  appVersion
     * @param appFilePath appLocalFile
     * @return 是否执行成功，并不代表健康度的检查结果。
     */
    boolean executeCheck(String appName, String appVersion, String appFilePath, String contextJson);
}
