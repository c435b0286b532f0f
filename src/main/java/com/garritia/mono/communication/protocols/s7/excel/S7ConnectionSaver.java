package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * S7 connection saver
 */
@Component
public class S7ConnectionSaver implements ModelSaver<S7Connection> {
    /**
     * protocol service
     */
    @Autowired
    ConnectionService s7ProtocolService;

    /**
     * {@inheritDoc}
     *
     * @param model the model to be saved into db.
     */
    @Override
    public void saveModel(S7Connection model) {
        s7ProtocolService.upsertConnection(model, (2 & 5) != 0);
    }
}
