/*
 * Contract for receiving Data entities singly or in lists, plus endpoint, destination and
 * subscription identifiers.
 */
package com.garritia.mono.shared.interfaces;

import com.garritia.mono.shared.model.Data;

import java.util.List;

public interface Listener<T extends Data> {
    public String getEndpointId();
    public String getDestination();
    public void receive(T entity);
    /**
     * A null list is ignored, but null elements are still passed to receive.
     */
    default void receive(List<T> entities){
		if(entities == null)
			return;

		entities.forEach(d -> {
			receive(d);
		});
	}
    public String getSubscription();
}
