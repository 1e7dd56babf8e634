/*
 * Turns an IoT event into a stored event record stamped with the current time from TimeService.
 */
package com.milavan.wenger_core.events;

import com.milavan.wenger_base.databases.EventData;
import com.milavan.wenger_base.databases.EventDataService;
import com.milavan.wenger_base.time.TimeService;
import com.milavan.wenger_entities.IoT.IotEvent;

public class EventsRecordHelper {

    /**
     * Null input is ignored. The fault flag picks where type, title and description come from:
     * iotReport for faults, iotRecovery otherwise. Value, part and reason are passed as they are,
     * and the first constructor argument is passed as null.
     */
    public static void recordIotEvent(IotEvent iotEvent) {
        if (null == iotEvent) {
            return;
        }
        boolean isFault = iotEvent.isFault;
        long currentTimestamp = TimeService.currentTimeMillis();
        EventData eventData;
        if (isFault) {
            eventData = new EventData(null, iotEvent.iotReport.type, iotEvent.iotReport.title, iotEvent.iotReport.desc, iotEvent.value, iotEvent.iotPart, iotEvent.errorReason, currentTimestamp);
        } else {
            eventData = new EventData(null, iotEvent.iotRecovery.type, iotEvent.iotRecovery.title, iotEvent.iotRecovery.desc, iotEvent.value, iotEvent.iotPart, iotEvent.errorReason, currentTimestamp);
        }
        EventDataService.getInstance().add(eventData);
    }

}
