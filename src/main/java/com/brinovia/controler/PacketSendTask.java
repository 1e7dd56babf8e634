/*
 * Sender loop for the serial-port API. While sending is true, it takes a batch from pendingPackets
 * with takePackets(2000) and writes it to the output stream. When the queue is small it may pause
 * between writes.
 */
package com.brinovia.controler;

import com.brinovia.util.BrinoviaUtil;

import java.io.IOException;

class PacketSendTask implements Runnable {
    final FscSppApiImp api;

    PacketSendTask(FscSppApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        FscSppApiImp.log("send interval "+api.sendInterval);
        while (api.sending){
            try {
                // With an empty queue and progress reporting on, progress 101 goes to the UI on
                // every pass, and a batch is still taken and written afterwards.
                if(BrinoviaUtil.pendingPackets.size()==0&&api.progressEnabled){
                    api.mUiCallback.sendPacketProgress(api.mBluetoothDevice,101,null);
                }
                // The pause applies only when fewer than 2000 items are queued, the count is not
                // exactly 20, and sendInterval is between 1 and 1000 ms. A backlog of 2000 or more
                // is written without pausing.
                if(BrinoviaUtil.pendingPackets.size()<2000){
                 if(BrinoviaUtil.pendingPackets.size()==20){
                     api.outputStream.write(BrinoviaUtil.takePackets(2000));
                 }else {
                     api.outputStream.write(BrinoviaUtil.takePackets(2000));
                     if(api.sendInterval>0&&api.sendInterval<=1000){
                         Thread.sleep(api.sendInterval);
                     }
                 }
                }else {
                    api.outputStream.write(BrinoviaUtil.takePackets(2000));
                }
            } catch (IOException e) {
                // Caught errors never end the loop; only clearing sending does.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                // the stream may be gone after a disconnect; keep looping until sending stops
            }
        }
    }
}
