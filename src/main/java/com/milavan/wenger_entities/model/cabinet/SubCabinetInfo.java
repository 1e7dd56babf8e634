/*
 * Mutable holder for one sub-cabinet's number, type and count, with a full-argument constructor
 * and plain getters and setters; no field is validated.
 */
package com.milavan.wenger_entities.model.cabinet;

/**
 * @Description : 子机柜信息
 */
public class SubCabinetInfo {

    // 机柜编号
    private String boxGroupNo;
    // 机柜型号
    private String boxGroupType;
    // 机柜数量
    private int boxGroupCount;

    /**
     * Leaves both strings null and the count at 0 until the setters run, so readers must allow for
     * unset fields.
     */
    public SubCabinetInfo(){}

    public SubCabinetInfo(String boxGroupNo, String boxGroupType, int boxGroupCount) {
        this.boxGroupNo = boxGroupNo;
        this.boxGroupType = boxGroupType;
        this.boxGroupCount = boxGroupCount;
    }

    public String getBoxGroupNo() {
        return boxGroupNo;
    }

    public void setBoxGroupNo(String boxGroupNo) {
        this.boxGroupNo = boxGroupNo;
    }

    public String getBoxGroupType() {
        return boxGroupType;
    }

    public void setBoxGroupType(String boxGroupType) {
        this.boxGroupType = boxGroupType;
    }

    public int getBoxGroupCount() {
        return boxGroupCount;
    }

    public void setBoxGroupCount(int boxGroupCount) {
        this.boxGroupCount = boxGroupCount;
    }
}
