// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Entry time, held as milliseconds since 1970. */
public class BdaEntryTime extends BasicDataAttribute {
    public BdaEntryTime(ObjectReference objectReference, Fc fc) {
        // Holds the milliseconds as a long, unlike iec61850bean, which keeps six encoded bytes.
        super(objectReference, fc, 0L);
    }

    public long getTimestampValue() {
        return (Long) value;
    }

    public void setTimestamp(long timestamp) {
        this.value = timestamp;
    }
}
