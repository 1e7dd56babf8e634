/*
 * Converts a JSON scan response into a list of AppVirusScanInfo beans, one per entry of its
 * appResults array. parseToScanResult reads each entry's id, resultCode, virusInfo and extraInfos
 * fields, and maps enum names through the ScanConstants enums to a virus flag and numeric codes.
 * An unrecognised enum name is dropped for that field only, while other parse failures end the
 * loop and return the entries already added.
 */
package com.ali.money.shield.mssdk.app.util;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.alibaba.wlc.service.app.bean.ScanConstants.RiskLevel;
import com.alibaba.wlc.service.app.bean.ScanConstants.RiskType;
import com.alibaba.wlc.service.app.bean.ScanConstants.ScanResultCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultParser {
    private static final String TAG = "MS-SDK";

    /**
     * Returns null only for null input; otherwise it returns a list, which is empty when
     * appResults is absent or empty or when reading gid throws.
     */
    public static List<AppVirusScanInfo> parseToScanResult(JSONObject results) {
        if (results == null) {
            LogUtil.info(TAG, "parseToScanResult input is null");
            return null;
        }
        List<AppVirusScanInfo> dataInfoList = null;
        try {
            // detect result data
            dataInfoList = new ArrayList<AppVirusScanInfo>();
            LogUtil.info(TAG, "========parse app scan result data======");
            LogUtil.info(TAG, "gid:" + results.getString("gid") + ",can be used for check log.");
            if (results.opt("appResults") == null) {
                return dataInfoList;
            }
            JSONArray jsonArray = results.getJSONArray("appResults");
            if (jsonArray.length() == 0) {
                return dataInfoList;
            }

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                AppVirusScanInfo info = new AppVirusScanInfo();
                JSONObject result = jsonArray.getJSONObject(i);
                if (result == null) {
                    continue;
                }
                // pkgName
                if (!result.isNull("id")) {
                    info.pkgName = result.getString("id");
                }
                // isVirus
                if (!result.isNull("resultCode")) {
                    // toString lets a non-string JSON value still be matched by enum name; an
                    // unknown name leaves isVirus at its default.
                    String scanResultCode = result.get("resultCode").toString();
                    try {
                        ScanResultCode resultCode = ScanResultCode
                                .valueOf(scanResultCode.toString());
                        if (resultCode == ScanResultCode.UNSAFE) {
                            info.isVirus = true;
                        } else {
                            info.isVirus = false;
                        }
                    } catch (Exception e) {
                        // not a ScanResultCode, ignore
                    }
                }
                // extra virus info
                if (!result.isNull("virusInfo")) {
                    JSONObject virusInfoObj = result.getJSONObject("virusInfo");
                    // One try covers all four fields, so if type fails to map, level, name and
                    // desc stay unset, but fields assigned before the failure remain.
                    try {
                        info.virusType = RiskType
                                .valueOf(virusInfoObj.get("type").toString()).getCode();
                        info.virusLevel = RiskLevel.valueOf(virusInfoObj.get("level").toString())
                                .getCode();
                        info.virusName = virusInfoObj.getString("name");
                        info.virusDesc = virusInfoObj.getString("desc");
                    } catch (Exception e) {
                        LogUtil.error(TAG,
                                "parseToScanResult get info from virusInfoObj : " + e.getMessage());
                    }
                }
                // extra ctu info
                if (!result.isNull("extraInfos")) {
                    String extraInfos = result.get("extraInfos").toString();
                    // extraInfos is re-parsed from its string form; malformed text throws to the
                    // outer catch and drops this entry and all later ones.
                    JSONObject extras = new JSONObject(extraInfos);
                    if (!extras.isNull(Constants.EXTRA_CTU)) {
                        // Only a value parsing to 1 sets isCtu; a non-numeric string throws to the
                        // outer catch.
                        if (Integer.valueOf(extras.getString(Constants.EXTRA_CTU)) == 1) {
                            info.isCtu = true;
                        } else {
                            info.isCtu = false;
                        }
                    }
                    if (!extras.isNull(Constants.EXTRA_OFFICIAL)) {
                        // Takes the second comma-separated part, so 'a,com.x' yields 'com.x'; a
                        // value without a comma throws to the outer catch.
                        String pkgName = extras.getString(Constants.EXTRA_OFFICIAL).split(",")[1];
                        info.genuinePkgName = pkgName;
                    }
                }
                dataInfoList.add(info);
            }
            LogUtil.info(TAG, "==========parse app scan result finished==========");
        } catch (Exception e) {
            // Entries added before the failure are kept and returned.
            LogUtil.exception(e);
        }

        return dataInfoList;
    }

}
