/*
 * Saves a FatekConnection read during spreadsheet import by handing it to the connection service.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekConnectionProcessor implements ItemSaver<FatekConnection> {

    @Autowired
    private FatekConnectionService connectionService;

    @Override
    public FatekConnection save(FatekConnection item) {
        // Passes false as the second argument and returns whatever processConnection returns for
        // the item.
        return connectionService.processConnection(item, false);
    }
}
