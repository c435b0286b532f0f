/*
 * Gives generic code read and write access to the frame that owns an item.
 */
package com.garritia.mono.communication.base.model;

/**
 * An item that belongs to a frame.
 */
public interface HasFrame<TFrame extends Frame<?, ?>> {
    TFrame getFrame();

    void setFrame(TFrame frame);
}
