/*
 * Stand-in for the XYLink UI SDK's meeting button event: its type and parameters.
 */
package com.xylink.uisdk.events;

public class InviteButtonEvent {
    protected String eventType;
    protected Object params;

    public InviteButtonEvent(String eventType, Object params) {
        this.eventType = eventType;
        this.params = params;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getParams() {
        return params;
    }
}
