/*
 * Declares a service type for AuthAttempt values that inherits DataReceiver and adds no methods of
 * its own.
 */
package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.shared.interfaces.DataReceiver;

public interface AuthAttemptService2 extends DataReceiver<AuthAttempt> {

}
