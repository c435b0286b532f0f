// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

import java.io.IOException;

public interface ClientEventListener {
    void newReport(Report report);

    /** Called when the server closes the association. */
    void associationClosed(IOException e);
}
