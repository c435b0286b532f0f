package com.garritia.mono.license.services;

import com.sun.jna.Library;

/**
 * JNA binding for the KFUNC entry point of the Keylok dongle driver.
 */
public interface KeylokInterface extends Library {

    int KFUNC(int serno, int fun, int cnt, int slot);
}
