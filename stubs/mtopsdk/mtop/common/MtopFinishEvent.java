// Stand-in for the MTOP client SDK: the event handed to MtopFinishListener, holding the reply.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopFinishEvent {

    private final MtopResponse mtopResponse;

    public MtopFinishEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }
}
