/*
 * Plugs the local connection service into the import framework as its per-item step, so each
 * imported connection is passed to the service's save.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalConnectionPreparer class.</p>
 *
 */
@Component
public class LocalConnectionPreparer implements ItemSaver<LocalConnection> {
    @Autowired
    private LocalConnectionService connectionService;

    /** {@inheritDoc} */
    @Override
    public LocalConnection prepare(LocalConnection entity) {
        // Returns the service's result rather than the argument, so callers get whatever the save
        // produced; the false flag is passed through unchanged.
        return connectionService.save(entity, false);
    }
}
