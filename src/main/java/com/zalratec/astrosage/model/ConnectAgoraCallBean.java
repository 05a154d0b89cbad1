/*
 * Holds one call's sid; Utils.connectAgoraCallBean keeps the current one.
 */
package com.zalratec.astrosage.model;

/** The current call. */
public class ConnectAgoraCallBean {
    private final String callsid;

    public ConnectAgoraCallBean(String callsid) {
        this.callsid = callsid;
    }

    public String getCallsid() {
        return callsid;
    }
}
