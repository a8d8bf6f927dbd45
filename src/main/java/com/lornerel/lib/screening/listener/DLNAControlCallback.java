/*
 * Receives the outcome of each DLNAPlayer action: success, a query's answer, or a failure code
 * with a message.
 */
package com.lornerel.lib.screening.listener;

import org.jupnp.model.action.ActionInvocation;

/**
 * Result of a control action sent to the renderer. Called on a background thread.
 */
public interface DLNAControlCallback {

    void onSuccess(ActionInvocation invocation);

    /**
     * A query's answer, e.g. the PositionInfo of GetPositionInfo in extra[0].
     */
    void onReceived(ActionInvocation invocation, Object... extra);

    /**
     * errorCode is the UPnP error code, or -1 when the invocation carries no failure.
     */
    void onFailure(ActionInvocation invocation, int errorCode, String errorMsg);
}
