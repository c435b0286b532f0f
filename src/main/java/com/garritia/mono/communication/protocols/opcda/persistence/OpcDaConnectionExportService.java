/*
 * Spring component that binds the OPC DA connection, device, frame and variable types to the
 * generic VariableImporter. It passes the injected row extractor, single and batch variable savers
 * and variable service straight to the base class. Its only other member is the sheet name. The
 * class adds no import logic of its own; the importing behavior lives in VariableImporter.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.system.model.Stats;

import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionExportService extends VariableImporter<OpcDaConnection, OpcDaDevice,
        OpcDaFrame, OpcDaVariable> {

    /**
     * Spring picks each argument by its generic type, so beans such as OpcDaVariableWriter and
     * OpcDaVariableListWriter in this package are candidates for the saver parameters.
     */
    public OpcDaConnectionExportService(ModelExtractor<OpcDaVariable> rowMapper,
                                        ModelSaver<OpcDaVariable> variableWriter,
                                        BatchSaver<OpcDaVariable> variableListWriter,
                                        AbstractVariableService<OpcDaConnection, OpcDaDevice,
                                                OpcDaFrame, OpcDaVariable> service) {
        super(rowMapper, variableWriter, variableListWriter, service);
    }

    @Override
    public String getSheetName() {
        // The name is decoded again on each call rather than stored in a field.
        return Stats.decodeText("");
    }
}
