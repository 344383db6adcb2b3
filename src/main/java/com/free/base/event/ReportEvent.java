package com.free.base.event;

/**
 * EventBus event naming an analytics event to report.
 */
public class ReportEvent {

    /**
     * Final: set once when the event is created and never changed by subscribers.
     */
    private final String name;

    public ReportEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
