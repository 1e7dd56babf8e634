package com.milavan.cnloginsdk.ui.correctMobile;

/** Answer of the correct-data check: type 0 is the mobile, 1 the name; data holds what is to be confirmed. */
public class CnCheckCorrectData {
    private Integer type;
    private Boolean needCorrect;
    private String data;

    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public Boolean getNeedCorrect() { return needCorrect; }
    public void setNeedCorrect(Boolean needCorrect) { this.needCorrect = needCorrect; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
