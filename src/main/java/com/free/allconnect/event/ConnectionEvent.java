package com.free.allconnect.event;

import com.free.allconnect.service.AllStateService;

/**
 * Posted by AllStateService after every change of the merged connection state.
 */
public class ConnectionEvent {

    /**
     * Final, so no subscriber can swap the state that other subscribers receive.
     */
    public final AllStateService.ConnectState connectState;

    public ConnectionEvent(AllStateService.ConnectState connectState) {
        this.connectState = connectState;
    }
}
