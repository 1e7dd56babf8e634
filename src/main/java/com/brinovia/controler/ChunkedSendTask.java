/*
 * Splits a byte array into packets of the central API's payloadSize, writes each packet and
 * reports percent progress after every write. Clearing sendRunning stops the loop between packets,
 * and the stop is reported with a null packet. The last, possibly shorter, piece is written
 * separately, then sets sendFinished and reports 100.
 */
package com.brinovia.controler;

import com.brinovia.util.FileUtil;

class ChunkedSendTask implements Runnable {
    final FscBleCentralApiImp api;
    final byte[] data;

    ChunkedSendTask(FscBleCentralApiImp api, byte[] data) {
        this.api = api;
        this.data = data;
    }

    @Override
    public void run() {
        int start = 0;
        byte[] packet = new byte[api.payloadSize];
        // The test is strictly greater, so a final piece of exactly payloadSize bytes is sent
        // after the loop. For example, 40 bytes with a payload of 20 give one loop packet, then a
        // 20-byte tail.
        while (data.length - start > api.payloadSize) {
            if (api.sendRunning) {
                System.arraycopy(data, start, packet, 0, api.payloadSize);

                FscBleCentralApiImp.writeData(api, packet);
                start += api.payloadSize;

                FscBleCentralApiImp.reportProgress(api, start * 100 / data.length, packet);
            } else {
                FscBleCentralApiImp.reportProgress(api,start * 100 / data.length,null);
                return;
            }

        }
        int length = data.length - start;
        // Empty input sends nothing, reports nothing and leaves sendFinished unchanged.
        if (length>0) {
            byte[] buffer = new byte[length];
            System.arraycopy(data, start, buffer, 0, length);

            FscBleCentralApiImp.writeData(api, buffer);

            api.sendFinished = true;
            FscBleCentralApiImp.reportProgress(api, 100, buffer);
            FscBleCentralApiImp.log("send" + new String(data));
            FscBleCentralApiImp.log("send" + FileUtil.bytesToHex(data, data.length));
        }
    }
}
