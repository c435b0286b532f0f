/*
 * Saves one imported connection at a time through the connection accessor and returns what the
 * accessor returns.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850ConnectionImporter implements ItemSaver<Iec61850Connection> {

    @Autowired
    private Iec61850ConnectionAccessor iec61850ConnectionAccessor;

    @Override
    public Iec61850Connection save(Iec61850Connection connection) {
        // Passes the same false flag as the batch path in Iec61850ConnectionExporter.
        return iec61850ConnectionAccessor.saveConnection(connection, false);
    }
}
