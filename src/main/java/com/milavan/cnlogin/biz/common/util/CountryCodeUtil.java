/*
 * Flattens grouped country data into region rows plus a group-to-row index for the country list,
 * and supplies the current region with a fixed fallback. fillData appends to the caller's list and
 * map rather than replacing them.
 */
package com.milavan.cnlogin.biz.common.util;

import android.text.TextUtils;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.common.biz.rpc.response.CountryEntity;
import com.milavan.cnlogin.biz.common.biz.rpc.response.GroupedCountryEntity;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.model.RegionInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 国家code工具类
 */
public class CountryCodeUtil {
    public static final String TAG = "login.CountryCodeUtil";


    /**
     *
     * @param countryCodeFlag 替代“#”分组的显示字符
     * @param countryCodeList 接口返回的树形结构的所有国家区域的数据
     * @param countryCodes 转换后的供于国家列表使用的的 regionList
     * @param mIndex Map<String, Integer> mIndex
     */
    public static void fillData(String countryCodeFlag, List<GroupedCountryEntity> countryCodeList, List<RegionInfo> countryCodes, HashMap<String, Integer> mIndex) {
        boolean isFirstFlag;
        // pos counts rows added by this call, starting at zero, so index values are offsets from
        // the first added row. For example, groups A with two items and B with one put A at 0 and
        // B at 2.
        int pos = 0;
        for (int i = 0; i < countryCodeList.size(); ++i) {
            GroupedCountryEntity countryCodeEntity = countryCodeList.get(i);
            List<CountryEntity> items = countryCodeEntity.countryCodeList;
            for(int j = 0; j < items.size(); ++j) {
                CountryEntity item = items.get(j);
                RegionInfo regionItem = new RegionInfo();
                // The group entity is mutated: its index becomes the star after its first row is
                // built. So the map key for that group is the star, not the hash sign.
                if ("#".equals(countryCodeEntity.index)) {
                    //将“#”转换成字符
                    regionItem.character = countryCodeFlag;
                    countryCodeEntity.index = "★";
                } else {
                    regionItem.character = countryCodeEntity.index;
                }

                //索引逻辑，只有arrayList中每段数据的集合第一个元素，才会被放入到这个Map中
                if (j == 0) {
                    isFirstFlag = true;
                } else {
                    isFirstFlag = false;
                }

                // Only a group's first row shows the letter header and is indexed. A group with no
                // items adds no rows and no key, and a repeated key keeps the later position.
                if(isFirstFlag) {
                    regionItem.isDisplayLetter = true;
                    if(countryCodeEntity.index != null) {
                        mIndex.put(countryCodeEntity.index, pos);
                    } else {
                        LogAdapter.e(TAG ,"error!! index can not be null!");
                    }
                } else {
                    regionItem.isDisplayLetter = false;
                }
                regionItem.name = item.name;
                regionItem.code = "" + item.code;
                regionItem.domain = item.domain;
                regionItem.checkPattern = item.checkPattern;
                regionItem.pinyin = item.pinyin;
                ++pos;
                countryCodes.add(regionItem);
            }
        }
    }
    /**
     * 获取当前国家区域信息
     */
    public static RegionInfo getCurRegionInfo() {
        RegionInfo defaultRegion = RegionInfo.convert(CnUserLogin.getInstance().mAppreanceExtentions.getCurrentRegion());

        // If any one of these four fields is empty, all four are replaced together; other fields,
        // such as pinyin, stay as converted.
        if(TextUtils.isEmpty(defaultRegion.domain) || TextUtils.isEmpty(defaultRegion.name)
                || TextUtils.isEmpty(defaultRegion.code) || TextUtils.isEmpty(defaultRegion.checkPattern)){
            defaultRegion.name = "中国大陆";
            defaultRegion.code = "+86";
            // Accepts an optional 86 prefix followed by 1 and ten digits, e.g. 13800000000 or
            // 8613800000000.
            defaultRegion.checkPattern = "^(86){0,1}1\\d{10}$";
            defaultRegion.domain = "CN";
        }

        return defaultRegion;
    }

    public static boolean needCountryCode(){
        return CnUserLogin.getInstance().mAppreanceExtentions.needCountryModule();
    }

    public static boolean needCountryCodePwdLogin(){
        return CnUserLogin.getInstance().mAppreanceExtentions.isEnableMobilePwdLogin() && needCountryCode();
    }
}
