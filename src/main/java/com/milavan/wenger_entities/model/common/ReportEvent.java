/*
 * Carries a raw report as public mutable fields and maps it to an IotReport constant. The software
 * and grid exception codes are resolved by actionCode within each code, while any other reportCode
 * is passed whole to IotReport.covert2Enum, so actionCode only matters for those three codes.
 */
package com.milavan.wenger_entities.model.common;

import com.milavan.wenger_entities.IoT.IotReport;

/**
 * @Description : 用户上报原始数据，reportCode保持原来的含义，增加actionCode，具体含义由上层定义
 */
public class ReportEvent {

    // 上报类型，复用底层的iot上报定义
    public String reportCode;
    // 货柜号或柜子id,视具体事件定义
    public String partCode;
    // 上报动作, 具体的含义上层定义
    public int actionCode;

    public ReportEvent(String reportCode) {
        this.reportCode = reportCode;
    }

    public ReportEvent(String reportCode, String partCode) {
        this.reportCode = reportCode;
        this.partCode = partCode;
    }

    /**
     * Only this constructor sets actionCode; the other two leave it at 0, which matches no inner
     * case.
     */
    public ReportEvent(String reportCode, String partCode, int actionCode) {
        this.reportCode = reportCode;
        this.partCode = partCode;
        this.actionCode = actionCode;
    }

    /**
     * The result is null when one of the three split codes carries an actionCode outside its
     * cases, for example ("software_exception", 0) or ("grid_exception_when_post", 4). A null
     * reportCode throws NullPointerException, since a Java switch on a String dereferences it, and
     * a null reportEvent fails the same way.
     */
    public static IotReport reportEvent2IotReport(ReportEvent reportEvent){
        IotReport iotReport = null;
        switch (reportEvent.reportCode){
            case "software_exception":
                switch (reportEvent.actionCode){
                    case 1:
                        iotReport = IotReport.SOFTWARE_EXCEPTION_OOM;
                        break;
                    case 2:
                        iotReport = IotReport.SOFTWARE_EXCEPTION_NO_RESPONSE;
                        break;
                    case 3:
                        iotReport = IotReport.CABINET_ABNORMAL_RESTART;
                        break;
                    case 4:
                        iotReport = IotReport.SOFTWARE_EXCEPTION_CRASH;
                        break;
                    default:
                        break;
                }
                break;
            // Example: ("grid_exception_when_post", 3) gives
            // GRID_EXCEPTION_WHEN_POST_STATUS_ERROR; the take branch below uses the same numbering
            // of 1 query, 2 open, 3 status error.
            case "grid_exception_when_post":
                switch (reportEvent.actionCode){
                    case 1:
                        iotReport = IotReport.GRID_EXCEPTION_WHEN_POST_QUERY;
                        break;
                    case 2:
                        iotReport = IotReport.GRID_EXCEPTION_WHEN_POST_OPEN;
                        break;
                    case 3:
                        iotReport = IotReport.GRID_EXCEPTION_WHEN_POST_STATUS_ERROR;
                        break;
                    default:
                        break;
                }
                break;
            case "grid_exception_when_take":
                switch (reportEvent.actionCode){
                    case 1:
                        iotReport = IotReport.GRID_EXCEPTION_WHEN_TAKE_QUERY;
                        break;
                    case 2:
                        iotReport = IotReport.GRID_EXCEPTION_WHEN_TAKE_OPEN;
                        break;
                    case 3:
                        iotReport = IotReport.GRID_EXCEPTION_WHEN_TAKE_STATUS_ERROR;
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Unsplit codes ignore actionCode entirely; what happens for a code with no
                // matching constant is left to covert2Enum.
                iotReport = IotReport.covert2Enum(reportEvent.reportCode);
                break;
        }
        return iotReport;
    }

    @Override
    public String toString() {
        return "ReportEvent{" +
                "reportCode='" + reportCode + '\'' +
                ", partCode='" + partCode + '\'' +
                ", actionCode=" + actionCode +
                '}';
    }
}
