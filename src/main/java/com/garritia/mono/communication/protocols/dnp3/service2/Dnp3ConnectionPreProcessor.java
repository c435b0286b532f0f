/*
 * Saves imported DNP3 connections one at a time through the injected connection service and
 * returns whatever that service returns as the processed item.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3ConnectionPreProcessor implements ItemSaver<Dnp3Connection> {
    @Autowired
    ConnectionService connectionService;

    @Override
    public Dnp3Connection process(Dnp3Connection objectToPreProcess) {
        // The expression 4 & 3 is 0, so the second argument is always false.
        return connectionService.save(objectToPreProcess, (4 & 3) != 0);
    }
}
