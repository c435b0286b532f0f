/*
 * Batch save step for imported S7 connections: the whole list goes to ConnectionService.saveAll in
 * one call with the boolean argument fixed at false, and nothing here filters or reorders it.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7ConnectionWriter implements BatchSaver<S7Connection> {

    @Autowired
    private ConnectionService connectionService;

    @Override
    public void saveAll(List<S7Connection> s7Connections) {
        this.connectionService.saveAll(s7Connections, false);
    }
}
