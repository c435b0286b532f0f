// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

import java.util.List;

/** Report sent by a server to a client; this stand-in's server sends none. */
public class Report {
    private final List<FcModelNode> values;

    public Report(List<FcModelNode> values) {
        this.values = values;
    }

    public List<FcModelNode> getValues() {
        return values;
    }
}
