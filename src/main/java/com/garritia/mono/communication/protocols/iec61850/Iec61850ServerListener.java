/*
 * Receives callbacks from the iec61850bean server. A client write is copied into the endpoint's
 * internal model. If the server stops listening unexpectedly, the endpoint handles the stop and is
 * marked for reconnect. Both callbacks hold the endpoint's monitor, so they run one at a time with
 * any other code locking the same object.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.BasicDataAttribute;
import com.beanit.iec61850bean.ModelNode;
import com.beanit.iec61850bean.ServerEventListener;
import com.beanit.iec61850bean.ServerSap;
import com.beanit.iec61850bean.ServiceError;
import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class Iec61850ServerListener implements ServerEventListener {

    final Iec61850Server endpoint;

    @Override
    public List<ServiceError> write(List<BasicDataAttribute> bdas) {
        List<ServiceError> serviceErrorList = new ArrayList<>();

        // Each result slot matches the attribute at the same index. Null means the value was
        // copied; a ServiceError means no basic data attribute exists for that reference and
        // functional constraint.
        synchronized (endpoint) {
            for (var bda : bdas) {
                ModelNode modelNode = endpoint.serverModelInternal.
                        findModelNode(bda.getReference(), bda.getFc());
                if (modelNode instanceof BasicDataAttribute) {
                    ((BasicDataAttribute) modelNode).setValueFrom(bda);
                    serviceErrorList.add(null);
                } else {
                    serviceErrorList.add(new ServiceError(23,
                            "External write received for " + bda.getReference() + " but couldn't find/update in internal serverModelForInternalUse"));
                }

            }
            var containsServiceError = false;
            for (var serviceError : serviceErrorList) {
                if (serviceError != null) {
                    containsServiceError = true;
                    break;
                }
            }

            // an all-successful write is reported as an empty list
            return containsServiceError ? serviceErrorList : List.of();
        }
    }

    @Override
    public void serverStoppedListening(ServerSap serverSap) {
        synchronized (endpoint) {
            // A stop that arrives while the endpoint is shutting down is expected, so no stop
            // handling or reconnect follows.
            if (!endpoint.isShuttingDown) {
                endpoint.handleListeningStopped();
                endpoint.markForReconnect();
            }
        }
    }

}
