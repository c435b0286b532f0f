package com.garritia.mono.shared.interfaces;

import com.garritia.mono.shared.model.Data;

import java.util.List;

/**
 * Interface for methods that can receive/process data.
 * @param <T> the type of data to be received
 */
public interface DataReceiver<T extends Data> {

    void publish(T dataItem);

    /**
     * a default implementation for handling lists. It iterates over the list
     * and calls {@link #publish(Data)} method with each element of the received {@link List}.
     * @param dataItems a {@link List} of data to be received and processed
     */
    default void receiveAll(List<T> dataItems){
        if (dataItems == null) {
            return;
        }
        dataItems.forEach(this::publish);
    }
}
