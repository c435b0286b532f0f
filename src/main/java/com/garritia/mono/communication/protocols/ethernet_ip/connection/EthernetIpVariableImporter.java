/*
 * Plugs Ethernet/IP variables into the variable importer base class. The constructor passes the
 * injected extractor, single saver, batch saver and variable service to the base class. The only
 * protocol-specific member defined here is the sheet name.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * {@link VariableImporter} implementation for Ethernet/IP.
 */
@Component
public class EthernetIpVariableImporter extends
        VariableImporter<EthernetIpConnection, EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {


    public EthernetIpVariableImporter(ModelExtractor<EthernetIpVariable> extractor,
                                      ModelSaver<EthernetIpVariable> saver,
                                      BatchSaver<EthernetIpVariable> batchSaver,
                                      EthernetIpVariableService variableService) {
        // Passes the four collaborators unchanged to the base class; this class keeps no fields of
        // its own.
        super(extractor, saver, batchSaver, variableService);
    }

    /**
     * Gets the name for Ethernet/IP variables sheet
     * @return the name for variables sheet
     */
    @Override
    public String getSheetName() {
        // The name is produced by a static decode call on each invocation rather than being stored
        // in a field.
        return AuthDetails.decode("");
    }
}
