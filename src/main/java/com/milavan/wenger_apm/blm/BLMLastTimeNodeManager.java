/*
 * Keeps the most recent event records and finds the one whose node sequence number comes just
 * before a given record's, so an event can carry its predecessor.
 */
package com.milavan.wenger_apm.blm;

public class BLMLastTimeNodeManager {

    /**
     * Holds at most 10 entries; adding an eleventh drops the oldest.
     */
    private static FixSizeLinkedList<BLMLastDataModel> mLastTimeBLMDatas = new FixSizeLinkedList<>(10);

    public static void addLastBLMMonitorData(BLMDataModel blmDataModel) {
        BLMLastDataModel model = new BLMLastDataModel();
        model.chainCode = blmDataModel.chainCode;
        model.nodeCode = blmDataModel.nodeCode;
        model.bizId = blmDataModel.bizId;
        model.traceId = blmDataModel.traceId;
        model.nodeEventCode = blmDataModel.nodeEventCode;
        model.duration = blmDataModel.duration;
        model.bizUniqueId = blmDataModel.bizUniqueId;
        model.chainSequenceId = blmDataModel.chainSequenceId;
        model.nodeSequenceId = blmDataModel.nodeSequenceId;
        mLastTimeBLMDatas.add(model);
    }

    public static BLMLastDataModel getLastBLMMonitorData(BLMDataModel dataModel) {
        if (dataModel == null) {
            return null;
        }
        // For nodeSequenceId 5 the method looks for 4. A value of 1 or less has no predecessor and
        // yields null, and so does a predecessor that has already been evicted.
        long lastNodeSequenceId = dataModel.nodeSequenceId - 1;
        if (lastNodeSequenceId <= 0) {
            return null;
        }
        for (BLMLastDataModel model : mLastTimeBLMDatas) {
            if (model.nodeSequenceId == lastNodeSequenceId) {
                return model;
            }
        }
        return null;
    }

}
