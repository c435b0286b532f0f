/*
 * Import step for S7 connections: it hands each connection to ConnectionService.preprocess with
 * the boolean argument fixed at false and returns what that call gives back, so callers must use
 * the returned object.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7ConnectionPreprocessor implements ItemSaver<S7Connection> {

    @Autowired
    private ConnectionService connectionService;

    @Override
    public S7Connection preprocess(S7Connection s7Connection) {
        return connectionService.preprocess(s7Connection, false);
    }
}
