package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.shared.interfaces.DataReceiver;

/**
 * Where auth attempts go: straight to the auth log, or through JMS to the node that writes it.
 */
public interface AuthLogService extends DataReceiver<AuthAttempt> {
}
