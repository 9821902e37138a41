/*
 * Pairs a session id with the listener to tell when the watch has finished sending that session's
 * result. GEARTransferHandler matches completions against getSessionId and then calls complete.
 */
package com.torrebex.android.partners.samsung.provider;

import android.content.Context;

/**
 * A workout result that the watch is sending, known by its session id.
 */
public class GEARResultTransfer {

    public interface ResultTransferInterface {
        void onTransferComplete(String sessionId);
    }

    private final String sessionId;
    private final ResultTransferInterface resultInterface;

    public GEARResultTransfer(Context context, String sessionId, ResultTransferInterface resultInterface) {
        this.sessionId = sessionId;
        this.resultInterface = resultInterface;
    }

    String getSessionId() {
        return sessionId;
    }

    /**
     * Passes the stored id, so one listener can serve several sessions.
     */
    void complete() {
        resultInterface.onTransferComplete(sessionId);
    }
}
