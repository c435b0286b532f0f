package com.garritia.mono.space.service;

/**
 * Implementations of this interface are used for clean up operations related to a
 * Space entity that is being deleted.
 */
public interface SpaceDeletionHandler {

    final int PRIORITY_M = 100;
    final int PRIORITY_I = 600;
    final int PRIORITY_J = 700;
    final int PRIORITY_E = 500;
    final int PRIORITY_D = 550;
    final int PRIORITY_K = 510;
    final int PRIORITY_B = 510;
    final int PRIORITY_E_UPPER = 400;

    /**
     * Returns the priority of this handler.
     * 
     * @return Priority of this handler
     */
    int getOrder();

    /**
     * Cleans up the resources or other related entities of the space being deleted,
     * as described by the implementation class.
     */
    void cleanUp();
}
