/*
 * Request subtype with no data of its own; both public constructors pass a decoded type string to
 * SystemRequest, the one-argument form stamping the current time, and a null requester or date is
 * rejected there.
 */
package com.garritia.mono.system.model;

import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;

import java.util.Date;
import java.util.Map;

public final class ColdRestartRequest extends SystemRequest {
    public ColdRestartRequest(Map<String, Object> requester) {
        super(AlarmGroupSummary.decodeText(""), requester);
    }

    public ColdRestartRequest(Map<String, Object> requester, Date requestDate) {
        super(MailSettingsController.decodeText(""), requester, requestDate);
    }

    protected ColdRestartRequest() {
        super();
    }
}
