/*
 * Import handler for Ethernet/IP connection rows. The generic base receives the extractor, single
 * saver and batch saver that Spring injects for EthernetIpConnection, and this class adds only the
 * sheet name and a preparation step for each connection.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.user.restcontrollers.RoleController;

import org.springframework.stereotype.Component;

/**
 * {@link AbstractConnectionHandler} of Ethernet/IP connections (rows read by {@code EthernetIpConnectionImporter}).
 */
@Component
public class EthernetIpConnectionHandler extends AbstractConnectionHandler<EthernetIpConnection> {

    private final EthernetIpConnectionService connectionService;

    public EthernetIpConnectionHandler(ModelExtractor<EthernetIpConnection> extractor,
                                       ModelSaver<EthernetIpConnection> saver,
                                       BatchSaver<EthernetIpConnection> batchSaver,
                                       EthernetIpConnectionService connectionService) {
        super(extractor, saver, batchSaver);
        this.connectionService = connectionService;
    }

    /**
     * Override of the base handler's per-model hook; each connection is prepared by
     * EthernetIpConnectionService.prepareConnection, so the service's preparation rules apply to
     * imported rows too.
     */
    @Override
    protected void prepareModel(EthernetIpConnection connection) {
        connectionService.prepareConnection(connection);
    }

    @Override
    public String getSheetName() {
        // The sheet name is computed by RoleController.xorDecode on every call.
        return RoleController.xorDecode("");
    }
}
