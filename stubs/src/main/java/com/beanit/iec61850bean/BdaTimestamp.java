// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

import java.time.Instant;

public class BdaTimestamp extends BasicDataAttribute {
    public BdaTimestamp(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, Instant.EPOCH);
    }

    public Instant getInstant() {
        return (Instant) value;
    }

    public void setInstant(Instant instant) {
        this.value = instant;
    }
}
