/*
 * Handles iec61850bean server events: external writes are copied into connector.D's model, and
 * when the server stops listening, the connector is disconnected and connected again unless
 * connector.d is set.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.BasicDataAttribute;
import com.beanit.iec61850bean.ModelNode;
import com.beanit.iec61850bean.ServerEventListener;
import com.beanit.iec61850bean.ServerSap;
import com.beanit.iec61850bean.ServiceError;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

/**
 * Listener for iec 61850 server connector
 */
@RequiredArgsConstructor
class Iec61850ServerConnectorListener implements ServerEventListener {
    final Iec61850ServerConnector connector;

    @Override
    public List<ServiceError> write(List<BasicDataAttribute> list) {
        ModelNode modelNode;
        // Holds one entry per incoming attribute, in input order, with null marking a successful
        // copy.
        List<ServiceError> e = new ArrayList<>();
        synchronized (connector) {
            for (BasicDataAttribute bda : list) {
                // Lookup uses reference and functional constraint; a missing node or one that is
                // not a BasicDataAttribute yields ServiceError code 23.
                modelNode = connector.D.findModelNode(bda.getReference(), bda.getFc());
                if (modelNode instanceof BasicDataAttribute) {
                    ((BasicDataAttribute) modelNode).setValueFrom(bda);
                    e.add(null);
                } else {
                    e.add(new ServiceError(23,
                            "External write received for " + bda.getReference()
                                    + " but couldn't find/update in internal serverModelForInternalUse"));
                }
            }
        }

        // True while no write has failed; then an empty list is returned
        boolean errorInWriteRequest = true;
        for (ServiceError error : e) {
            if (error != null) {
                errorInWriteRequest = false;
                break;
            }
        }

        // For example, three writes all found return an empty list; if only the second fails, the
        // result is [null, error, null].
        return errorInWriteRequest ? List.of() : e;
    }

    @Override
    public void serverStoppedListening(ServerSap sap) {
        // Uses the same lock as write, so a restart cannot interleave with copying a write.
        synchronized (connector) {
            if (!connector.d) {
                connector.disconnect();
                connector.connect();
            }
        }
    }

}
