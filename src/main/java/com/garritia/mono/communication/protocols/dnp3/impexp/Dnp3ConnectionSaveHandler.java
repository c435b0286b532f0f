/*
 * Sets up the DNP3 connection import on the shared connection handler, which receives the row
 * extractor, the single-item saver and the batch saver. This class adds the sheet name and a
 * preparation step, in which prepareModel hands a connection to the connection service's
 * prepareConnection.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Dnp3ConnectionSaveHandler extends AbstractConnectionHandler<Dnp3Connection> {

    private final ConnectionService connectionService;

    /**
     * Spring resolves each parameter by its generic type; the connection service is kept only for
     * prepareModel.
     */
    public Dnp3ConnectionSaveHandler(ModelExtractor<Dnp3Connection> connectionExtractor, ModelSaver<Dnp3Connection> connectionProcessor, BatchSaver<Dnp3Connection> connectionListProcessor, ConnectionService connectionService) {
        super(connectionExtractor, connectionProcessor, connectionListProcessor);
        this.connectionService = connectionService;

    }

    @Override
    public String getSheetName() {
        return FiredAlarmController.m_QDa("");
    }

    @Override
    protected void prepareModel(Dnp3Connection connection) {
        this.connectionService.prepareConnection(connection);
    }
}
