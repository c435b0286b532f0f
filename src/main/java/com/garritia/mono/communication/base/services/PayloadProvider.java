/*
 * Exposes a single object as a payload through one getter.
 */
package com.garritia.mono.communication.base.services;

public interface PayloadProvider {

    Object getPayload();
}
