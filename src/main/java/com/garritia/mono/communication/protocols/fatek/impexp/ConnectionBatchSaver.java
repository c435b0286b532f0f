/*
 * Persists a batch of imported Fatek connections by handing the whole list to the connection
 * service in a single call.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Connection batch saver.
 */
@Component
public class ConnectionBatchSaver implements BatchSaver<FatekConnection> {

    /**
     * Field-injected by Spring, so it stays unset until the bean has been wired.
     */
    @Autowired
    private FatekConnectionService connectionService;

    /**
     * Passes the list unchanged, with the second argument fixed to false.
     */
    @Override
    public void saveAll(List<FatekConnection> entities) {
        connectionService.saveAll(entities, false);
    }
}
