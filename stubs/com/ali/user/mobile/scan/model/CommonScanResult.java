// Stand-in for the AliUser login SDK's QR login answer: texts to show and a page to open.
package com.ali.user.mobile.scan.model;

public class CommonScanResult {
    public String titleMsg;
    public String subTitleMsg;
    public String confirmMsg;
    public String h5Url;
}
