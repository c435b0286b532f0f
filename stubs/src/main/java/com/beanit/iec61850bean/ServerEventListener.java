// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

import java.util.List;

public interface ServerEventListener {
    /**
     * Called when a client writes attributes; the values are applied to the server's model when the
     * returned list is empty or holds only nulls.
     */
    List<ServiceError> write(List<BasicDataAttribute> bdas);

    void serverStoppedListening(ServerSap serverSap);
}
