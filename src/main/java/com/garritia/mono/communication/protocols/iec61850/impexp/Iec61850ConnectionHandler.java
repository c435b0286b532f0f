/*
 * Spring bean that plugs IEC 61850 connection rows into the shared connection import flow from
 * AbstractConnectionHandler. The extractor, saver and batch saver it receives go straight to the
 * base class. This class adds only a per-connection preparation step through the accessor and
 * supplies the sheet name.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.mail.sending.MailService;

import org.springframework.stereotype.Component;

@Component
public class Iec61850ConnectionHandler extends AbstractConnectionHandler<Iec61850Connection> {
    private final Iec61850ConnectionAccessor iec61850Service;

    /**
     * Hook the base class runs for each imported connection; the work is delegated to the
     * accessor's prepareConnection.
     */
    @Override
    protected void prepareModel(Iec61850Connection importedConnection) {
        iec61850Service.prepareConnection(importedConnection);
    }

    @Override
    public String getSheetName() {
        return MailService.convertChars("");
    }

    public Iec61850ConnectionHandler(ModelExtractor<Iec61850Connection> modelExtractor, ModelSaver<Iec61850Connection> modelSaver, BatchSaver<Iec61850Connection> batchSaver, Iec61850ConnectionAccessor iec61850Service) {
        super(modelExtractor, modelSaver, batchSaver);
        this.iec61850Service = iec61850Service;
    }
}
