/*
 * Plugs the local connection service into the import framework as its batch step, handing a whole
 * list of imported connections to the service's saveAll in one call.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalConnectionSaver class.</p>
 *
 */
@Component
public class LocalConnectionSaver implements BatchSaver<LocalConnection> {
    @Autowired
    private LocalConnectionService connectionService;

    /** {@inheritDoc} */
    @Override
    public void saveAll(List<LocalConnection> entityList) {
        // The list is forwarded as is, with the same false flag that LocalConnectionPreparer
        // passes to save.
        connectionService.saveAll(entityList, false);
    }
}
