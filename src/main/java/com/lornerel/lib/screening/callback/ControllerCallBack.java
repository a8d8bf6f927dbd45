package com.lornerel.lib.screening.callback;

import org.jupnp.support.model.TransportState;

/**
 * <p>
 * Controller回调
 */
public interface ControllerCallBack {

    /**
     * 播放状态发生改变
     *
     * @param state 播放状态
     */
    void playStatusChange(TransportState state);

}
