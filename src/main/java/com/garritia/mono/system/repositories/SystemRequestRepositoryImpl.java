/*
 * Keeps SystemRequest objects in memory only, grouped per spaceId in insertion order, using a
 * ConcurrentHashMap of synchronized lists.
 */
package com.garritia.mono.system.repositories;

import com.garritia.mono.system.model.SystemRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Repository;

@Repository
public class SystemRequestRepositoryImpl implements SystemRequestRepository {

    private final Map<String, List<SystemRequest>> systemRequests = new ConcurrentHashMap<>();


    @Override
    public void addLast(String spaceId, SystemRequest request) {
        // computeIfAbsent creates each space's list at most once, even under concurrent first
        // calls.
        List<SystemRequest> requests =
                systemRequests.computeIfAbsent(spaceId, (key) -> Collections.synchronizedList(new ArrayList<>()));
        requests.add(request);
    }

    @Override
    public List<SystemRequest> getAll(String spaceId) {
        // Returns the stored list itself, not a copy, or an immutable empty list for an unknown
        // space.
        return systemRequests.getOrDefault(spaceId, Collections.emptyList());
    }

    @Override
    public void delete(String spaceId, SystemRequest systemRequest) {
        // Removes the first equal request and drops the space's entry once its list empties, so
        // getAll then falls back to the empty list.
        systemRequests.computeIfPresent(spaceId, (k, v) -> {
            v.remove(systemRequest);
            if (v.isEmpty()) {
                return null;
            } else {
                return v;
            }
        });
    }
}
