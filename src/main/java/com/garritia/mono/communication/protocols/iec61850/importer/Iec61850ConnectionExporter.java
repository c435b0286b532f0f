/*
 * Stores a batch of connections by passing the whole list in one call to the connection accessor's
 * saveConnections.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850ConnectionExporter implements BatchSaver<Iec61850Connection> {

    @Autowired
    private Iec61850ConnectionAccessor iec61850ConnectionAccessor;

    @Override
    public void saveAll(List<Iec61850Connection> entities) {
        // The list goes through unchanged, and the second argument is always false here.
        iec61850ConnectionAccessor.saveConnections(entities, false);
    }
}
