/*
 * Request subtype with no extra fields; the two public constructors take their type strings from
 * different decoder helpers, and the one-argument form lets SystemRequest fill in the current
 * time.
 */
package com.garritia.mono.system.model;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.restcontrollers.VariableController;

import java.util.Date;
import java.util.Map;

public final class WarmRestartRequest extends SystemRequest {
    public WarmRestartRequest(Map<String, Object> requester, Date requestDate) {
        super(FiredAlarmController.decodeText(""), requester, requestDate);
    }

    protected WarmRestartRequest() {
        super();
    }

    public WarmRestartRequest(Map<String, Object> requester) {
        super(VariableController.decodeString(""), requester);
    }
}
