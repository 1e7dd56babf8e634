// Stand-in for the MTOP client SDK: the callback interfaces of MtopBuilder's asynchronous calls.
package mtopsdk.mtop.common;

public interface MtopCallback {

    /** Called once on the main thread when an asyncRequest has its reply (success or failure). */
    interface MtopFinishListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
