/*
 * Saves one imported IEC 104 connection by handing it to the connection service and returning
 * whatever that service returns.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104ConnectionImpExpProcessor implements ItemSaver<Iec104Connection> {

    @Autowired
    Iec104ConnectionService connectionService;

    @Override
    public Iec104Connection save(Iec104Connection model) {
        // The second argument is false for every imported item, and the service's result is passed
        // back unchanged.
        return connectionService.saveConnection(model, false);
    }
}
