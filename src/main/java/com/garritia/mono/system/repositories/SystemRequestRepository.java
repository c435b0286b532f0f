package com.garritia.mono.system.repositories;

import com.garritia.mono.system.model.SystemRequest;

import java.util.List;

/**
 * Pending system requests (shutdown, restart, date change) per space.
 */
public interface SystemRequestRepository {

    void addLast(String spaceId, SystemRequest request);

    List<SystemRequest> getAll(String spaceId);

    void delete(String spaceId, SystemRequest systemRequest);
}
