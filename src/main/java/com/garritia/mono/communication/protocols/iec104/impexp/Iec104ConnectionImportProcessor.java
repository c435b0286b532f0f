/*
 * Adapts imported IEC 104 connection batches to the connection service, so the Excel import
 * framework can persist them through its generic BatchSaver contract.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104ConnectionImportProcessor implements BatchSaver<Iec104Connection> {

    @Autowired
    private Iec104ConnectionService connectionService;

    @Override
    public void saveAll(List<Iec104Connection> connections) {
        // The whole list goes to the service in one call, with the second argument fixed at false
        // for every imported batch.
        connectionService.saveAll(connections, false);
    }
}
