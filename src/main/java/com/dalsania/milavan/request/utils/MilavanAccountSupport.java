/*
 * Rewrites MTOP API names for the account rebuild and decides which Mtop instance serves a name.
 * addMTOPApiNameSuffix first swaps the name through a name-to-name map read from remote config, or
 * from a built-in JSON default. It then returns the name unchanged if it already ends in ".cn" or
 * appears in a pipe-separated blacklist from the same config group, and otherwise appends ".cn"
 * when the switch is on. useMtopInstanceMilavan checks for that same suffix, so the two methods
 * together send rebuilt names to the milavan instance. The only state is the static switch, which
 * every caller shares.
 */
package com.dalsania.milavan.request.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class MilavanAccountSupport {
    /**
     * This is both the text that gets appended and the text useMtopInstanceMilavan tests for, so
     * changing it changes routing for every name.
     */
    public static final String SUFFIX  = ".cn";
    /**
     * 账号体系改造接口通过接口名称后添加.cn后缀来识别
     */
    public static boolean sAccountRebuildSwitchToNew = true;

    /**
     * 判断是否走mtop-cainiao实例请求.
     * true：接口名以.cn结尾，走mtop-cainiao实例
     * false：走INNER实例
     */
    public static boolean useMtopInstanceMilavan(String apiName) {
        // Matching is exact and case-sensitive: "a.b.cn" gives true, while "a.b.CN" and "a.b.cn2"
        // give false; a null name throws.
        return apiName.endsWith(SUFFIX);
    }

    public static String addMTOPApiNameSuffix(String apiName) {

        // With the switch off, getFinalApiName returns its input and the last line adds nothing,
        // so every branch returns the name as given.
        final boolean accountRebuildSwitchToNew = sAccountRebuildSwitchToNew;
        String finalApiName = getFinalApiName(apiName);
        // A mapped target that ends in ".cn", as every built-in one does, returns here without the
        // blacklist check; "mtop.milavan.mdec.cmbase.task.markReaded", for example, comes back as
        // its mapped ".cn" name.
        if (finalApiName.endsWith(SUFFIX)) {
            return finalApiName;
        }
        //如果在黑名单里，不加.cn
        String mtopNameSuffixBlackList = RequestOrangeConfigUtil.getConfig(RequestConstants.COMMON_GROUP, RequestConstants.MTOP_API_NAME_SUFFIX_BLACK_LIST, "");
        if (!TextUtils.isEmpty(mtopNameSuffixBlackList)) {
            // Entries are split on "|", which is escaped because split takes a regex; with
            // "a.b|c.d", the name "c.d" is kept without a suffix, while "c.d.e" does not match.
            String[] blackList = mtopNameSuffixBlackList.split("\\|");
            if (blackList.length > 0) {
                for (String s : blackList) {
                    if (s.equals(finalApiName)) {
                        return finalApiName;
                    }
                }
            }
        }

        // With the switch on, an unmapped and unlisted "mtop.x.y" becomes "mtop.x.y.cn" here.
        return accountRebuildSwitchToNew ? finalApiName + SUFFIX : finalApiName;
    }

    /**
     * Returns the mapped replacement when the switch is on and the map holds a non-empty value for
     * the exact name; in every other case, including any parse or lookup exception, it returns the
     * input unchanged.
     */
    private static String getFinalApiName(String apiName) {
        if (sAccountRebuildSwitchToNew) {
            //按映射表替换为平替接口名
            try {
                // A non-empty config value replaces the built-in JSON completely rather than
                // adding to it, so an override must list every name that should still be mapped.
                String apiNameShift = RequestOrangeConfigUtil.getConfig(RequestConstants.COMMON_GROUP, RequestConstants.MTOP_API_NAME_SHIFT_KV, "");
                if (TextUtils.isEmpty(apiNameShift)) {
                    apiNameShift = "{\"mtop.milavan.station.poststation.device.queryStationDeviceIssue\":\"mtop.milavan.station.poststation.device.queryDeviceIssue.cn\",\"mtop.milavan.station.poststation.device.isIotBizOptGrayStation\":\"mtop.milavan.station.poststation.device.isIotGrayStation.cn\",\"mtop.milavan.station.poststation.device.queryStationDeviceIssue\":\"mtop.milavan.station.poststation.device.queryDeviceIssue.cn\",\"mtop.milavan.station.community.product.getProductSubscribed.unit\":\"mtop.milavan.station.community.product.getSubscribed.unit.cn\",\"mtop.milavan.express.outlets.arbitration.station.getArbRuleDesc\":\"mtop.milavan.express.outlets.arb.station.getArbRuleDesc.cn\",\"mtop.milavan.express.outlets.arbitration.station.queryMainList\":\"mtop.milavan.express.outlets.arb.station.queryMainList.cn\",\"mtop.milavan.express.outlets.clovermsg.station.submitCloverMsg\":\"mtop.milavan.express.outlets.arb.station.submitMsg.cn\",\"mtop.milavan.express.outlets.arb.station.queryArbSensitiveInfo\":\"mtop.milavan.express.outlets.arb.station.querySensitiveInfo.cn\",\"mtop.milavan.express.outlets.arbitration.station.searchParameter\":\"mtop.milavan.express.outlets.arb.station.searchParameter.cn\",\"mtop.milavan.station.community.collect.queryLogisticsCompanyList\":\"mtop.milavan.station.community.collect.queryCPs.cn\",\"mtop.milavan.station.community.collect.countWaitSendCheckInMsg\":\"mtop.milavan.station.community.collect.countWaitSendMsg.cn\",\"mtop.milavan.station.community.collect.queryCompanyExpressList\":\"mtop.milavan.station.community.collect.queryCPExpressList.cn\",\"mtop.milavan.station.poststation.product.checkProductSubscribe\":\"mtop.milavan.station.poststation.product.checkSubscribe.cn\",\"mtop.milavan.station.community.collect.querycollectorderdetail\":\"mtop.milavan.station.community.collect.queryorderdetail.cn\",\"mtop.milavan.station.community.collect.query4ReturnByOrderCode\":\"mtop.milavan.station.community.collect.queryorder4return.cn\",\"mtop.milavan.tp.perform.delivery.station.searchDeliveryParameter\":\"mtop.milavan.tp.perform.delivery.searchDeliveryParameter.cn\",\"mtop.milavan.station.community.collect.queryExpressBalance\":\"mtop.milavan.station.community.collect.queryExpressBalance.cn\",\"mtop.milavan.station.community.collect.queryordersensitiveinfo\":\"mtop.milavan.station.community.collect.queryorderinfo.cn\",\"mtop.milavan.tp.perform.building.bizaction.validateBuildingCode\":\"mtop.milavan.tp.perform.building.validateBuildingCode.cn\",\"mtop.milavan.station.poststation.collect.queryCommonExpressList\":\"mtop.milavan.station.poststation.collect.queryComExpressList.cn\",\"mtop.milavan.tp.perform.building.bizaction.resolveBuildingDetail\":\"mtop.milavan.tp.perform.building.resolveBuildingDetail.cn\",\"mtop.milavan.tp.perform.practice.markHistory.userImageSignType\":\"mtop.milavan.tp.perform.markHistory.userImageSignType.cn\",\"mtop.milavan.tp.perform.practice.collectByStationOrderCodeList\":\"mtop.milavan.tp.perform.collectByStationOrderCodeList.cn\",\"mtop.milavan.station.poststation.setting.queryExpandSiteSettings\":\"mtop.milavan.station.poststation.setting.queryExpandSiteInfo.cn\",\"mtop.milavan.station.community.collect.queryorderbymailno4move\":\"mtop.milavan.station.community.collect.queryorder4Move.cn\",\"mtop.milavan.station.tpsdisengine.waybill.waybillrecgonizegray\":\"mtop.milavan.station.tpsdisengine.waybill.recgonizegray.cn\",\"mtop.milavan.station.community.collect.batchSendCheckInMessage\":\"mtop.milavan.station.community.collect.batchSendCheckInMsg.cn\",\"mtop.milavan.station.community.collect.queryPkgOperationAction\":\"mtop.milavan.station.community.collect.queryoperationaction.cn\",\"mtop.milavan.station.poststation.collect.stationCheckOutCommon\":\"mtop.milavan.station.poststation.collect.CheckOutCommon.cn\",\"mtop.milavan.station.community.collect.queryCheckoutOrderTasks\":\"mtop.milavan.station.community.collect.queryCheckoutTasks.cn\",\"mtop.milavan.station.poststation.collect.queryOrderByMailNo4ME\":\"mtop.milavan.station.poststation.collect.queryorder4Move.cn\",\"mtop.milavan.station.community.collect.batchCheckoutOrderTasks\":\"mtop.milavan.station.community.collect.batchCheckoutTasks.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.receiving.waitwarehousingorder\":\"mtop.milavan.cntec.sk.mmc.receiving.waitwarehousingorder.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.receiving.order.querylist\":\"mtop.milavan.cntec.sk.mmc.receiving.order.querylist.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.receiving.item.querybybarcode\":\"mtop.milavan.cntec.sk.mmc.receiving.item.querybybarcode.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.pkg.packorder.user.count\":\"mtop.milavan.cntec.sk.mmc.pkg.packorder.user.count.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.pkg.packorder.pagequery\":\"mtop.milavan.cntec.sk.mmc.pkg.packorder.pagequery.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.pkg.label.info.query\":\"mtop.milavan.cntec.sk.mmc.pkg.label.info.query.cn\",\"mtop.milavan.cntec.sk.mmc.pkg.item.detail.query\":\"mtop.milavan.cntec.sk.mmc.pkg.item.detail.query.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.pkg.pack\":\"mtop.milavan.cntec.sk.mmc.pkg.pack.cn\",\"mtop.milavan.cntec.sk.mmc.pkg.packandcheckin\":\"mtop.milavan.cntec.sk.mmc.pkg.packandcheckin.cn\",\"mtop.milavan.cntec.sk.mmc.pkg.checkin\":\"mtop.milavan.cntec.sk.mmc.pkg.checkin.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.warehousing.quantity.query\":\"mtop.milavan.cntec.sk.mmc.warehousing.quantity.query.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.warehousing.shelfinfo.query\":\"mtop.milavan.cntec.sk.mmc.warehousing.shelfinfo.query.cn\",\"mtop.milavan.cntec.shopkeeper.mmc.item.warehousing.execute\":\"mtop.milavan.cntec.sk.mmc.item.warehousing.execute.cn\",\"mtop.milavan.station.poststation.query4ReachedOrdersByOrderCode\":\"mtop.milavan.station.poststation.queryOrdersByOrderCode.cn\",\"mtop.milavan.station.poststation.setting.saveExpandSiteSettings\":\"mtop.milavan.station.poststation.setting.saveExpandSite.cn\",\"mtop.milavan.station.poststation.collect.queryCollectOrderDetail\":\"mtop.milavan.station.poststation.collect.queryorderdetail.cn\",\"mtop.milavan.station.poststation.queryStationOrders4Speed\":\"mtop.milavan.station.poststation.queryStationOrders.cn\",\"mtop.milavan.station.poststation.collect.query4ReturnByOrderCode\":\"mtop.milavan.station.poststation.collect.query4ReturnByCode.cn\",\"mtop.milavan.station.poststation.checkPkgToSelfOperationAction\":\"mtop.milavan.station.poststation.checkPkgToSelf.cn\",\"mtop.milavan.station.poststation.setting.shelfCodeSettingRender\":\"mtop.milavan.station.poststation.setting.shelfCodeSetting.cn\",\"mtop.milavan.mdec.cmbase.task.markReaded\":\"mtop.milavan.cntec.shopkeeper.task.markReaded.cn\",\"mtop.milavan.terminal.iot.device.maintenance.querychannelstatus\":\"mtop.milavan.terminal.iot.device.maintenance.querystatus.cn\"}";
                }
                // The map is parsed again on every call, and a malformed config string lands in
                // the catch, so no mapping happens for that call.
                Map<String, String> apiMap = JSON.parseObject(apiNameShift, Map.class);
                // An empty-string value counts as no mapping, so the original name is kept.
                if (!TextUtils.isEmpty(apiMap.get(apiName))) {
                    return apiMap.get(apiName);
                }
            } catch (Exception e) {
                // The failure is only printed, and the caller still gets a usable name from the
                // fallback below.
                e.printStackTrace();
            }
        }
        return apiName;
    }

}
