package com.free.allconnect.event;

import com.free.allconnect.service.AllStateService;

/**
 * Asks AllStateService to switch to the given connection state.
 */
public class SetConnectionStateEvent {

    /**
     * Not final: any holder of the event can change the requested state.
     */
    public AllStateService.ConnectState connectState;

    public SetConnectionStateEvent(AllStateService.ConnectState connectState) {
        this.connectState = connectState;
    }
}
