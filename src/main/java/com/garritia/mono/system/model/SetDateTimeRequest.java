/*
 * Request carrying a target Date alongside the common type, requester and request date; the type
 * string comes from a decoder helper, and the request date defaults to now in the two-argument
 * form.
 */
package com.garritia.mono.system.model;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Date;
import java.util.Map;

public final class SetDateTimeRequest extends SystemRequest {
    private Date newDate;

    public SetDateTimeRequest(Map<String, Object> requester, Date newDate) {
        super(SystemCommandException.decodeText(""), requester);
        // newDate is stored as given; only the inherited fields are null-checked.
        this.newDate = newDate;
    }

    public SetDateTimeRequest(Map<String, Object> requester, Date requestDate, Date newDate) {
        super(FiredAlarmController.decodeText(""), requester, requestDate);
        this.newDate = newDate;
    }

    public Date getNewDate() {
        return newDate;
    }

    protected SetDateTimeRequest() {
        super();
    }
}
