// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Association of a client with a server: reads and writes the server's model. */
public final class ClientAssociation {
    private final ServerSap sap;
    private final ClientEventListener listener;
    private volatile boolean open = true;
    private ServerModel serverModel;

    ClientAssociation(ServerSap sap, ClientEventListener listener) {
        this.sap = sap;
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void setServerModel(ServerModel serverModel) {
        this.serverModel = serverModel;
    }

    /**
     * Unlike the library, which fetches the model from the server over the network, this stub
     * copies the server's in-memory model, so the call cannot time out.
     */
    public ServerModel retrieveModel() throws ServiceError, IOException {
        checkOpen();
        serverModel = sap.getModelCopy();
        return serverModel;
    }

    /** Reads the values of the node's attributes from the server. */
    public void getDataValues(FcModelNode modelNode) throws ServiceError, IOException {
        checkOpen();
        synchronized (sap.serverModel) {
            if (sap.serverModel.findModelNode(modelNode.getReference(), modelNode.getFc()) == null) {
                throw new ServiceError(ServiceError.INSTANCE_NOT_AVAILABLE, "no node " + modelNode.getReference());
            }
            for (BasicDataAttribute bda : modelNode.getBasicDataAttributes()) {
                ModelNode source = sap.serverModel.findModelNode(bda.getReference(), bda.getFc());
                if (source instanceof BasicDataAttribute) {
                    bda.setValueFrom((BasicDataAttribute) source);
                }
            }
        }
    }

    /** Writes the values of the node's attributes to the server; the server's listener may refuse them. */
    public void setDataValues(FcModelNode modelNode) throws ServiceError, IOException {
        checkOpen();
        List<BasicDataAttribute> bdas = new ArrayList<>();
        synchronized (sap.serverModel) {
            for (BasicDataAttribute bda : modelNode.getBasicDataAttributes()) {
                if (!(sap.serverModel.findModelNode(bda.getReference(), bda.getFc()) instanceof BasicDataAttribute)) {
                    throw new ServiceError(ServiceError.INSTANCE_NOT_AVAILABLE, "no attribute " + bda.getReference());
                }
                bdas.add(bda.copy());
            }
        }
        ServerEventListener serverListener = sap.listener;
        List<ServiceError> errors = serverListener == null ? null : serverListener.write(bdas);
        if (errors != null) {
            for (ServiceError error : errors) {
                if (error != null) {
                    throw error;
                }
            }
        }
        sap.setValues(bdas);
    }

    public void disconnect() {
        open = false;
        sap.associations.remove(this);
    }

    public void close() {
        disconnect();
    }

    void closedByServer() {
        if (!open) {
            return;
        }
        disconnect();
        if (listener != null) {
            try {
                listener.associationClosed(new IOException("Association closed by the server"));
            } catch (RuntimeException ignored) {
                // the client's reconnect failed; it stays disconnected
            }
        }
    }

    private void checkOpen() throws IOException {
        if (!open) {
            throw new IOException("Association is closed");
        }
    }
}
