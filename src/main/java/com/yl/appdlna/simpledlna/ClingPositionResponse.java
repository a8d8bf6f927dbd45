/*
 * Pairs a finished UPnP action invocation with the PositionInfo read from its result. Only the
 * PositionInfo is exposed, through getResponse, and both references are fixed at construction.
 */
package com.yl.appdlna.simpledlna;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.support.model.PositionInfo;

/**
 * The answer of a GetPositionInfo action.
 */
public class ClingPositionResponse {

    private final ActionInvocation actionInvocation;
    private final PositionInfo positionInfo;

    public ClingPositionResponse(ActionInvocation actionInvocation, PositionInfo positionInfo) {
        this.actionInvocation = actionInvocation;
        this.positionInfo = positionInfo;
    }

    public PositionInfo getResponse() {
        return positionInfo;
    }
}
