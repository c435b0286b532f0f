/*
 * Implemented by Frame; gives generic code read and write access to the owning device.
 */
package com.garritia.mono.communication.base.model;

/**
 * An item that belongs to a device.
 */
public interface HasDevice<TDevice extends Device<?, ?>> {
    TDevice getDevice();

    void setDevice(TDevice device);
}
