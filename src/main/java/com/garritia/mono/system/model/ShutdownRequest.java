/*
 * Request subtype with no extra fields; each constructor supplies a decoded type string, and the
 * one-argument form defers to SystemRequest to stamp the current time.
 */
package com.garritia.mono.system.model;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.model.DeviceView;

import java.util.Date;
import java.util.Map;

public final class ShutdownRequest extends SystemRequest {
    public ShutdownRequest(Map<String, Object> requester, Date requestDate) {
        super(BroadcastController.decodeText(""), requester, requestDate);
    }

    public ShutdownRequest(Map<String, Object> requester) {
        super(DeviceView.decodeText(""), requester);
    }

    protected ShutdownRequest() {
        super();
    }
}
