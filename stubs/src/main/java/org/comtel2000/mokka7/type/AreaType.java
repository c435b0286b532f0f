// Stand-in for the mokka7 S7 client library (org.comtel2000:mokka7), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer org.comtel2000.mokka7.standin.S7StandInPeer, not the S7 protocol.
package org.comtel2000.mokka7.type;

/** Memory areas, named as the program's S7 frame types. */
public enum AreaType {
    INPUTS, OUTPUTS, FLAGS, DB, COUNTERS, TIMERS, LOCAL, IEC_TIMERS, SYSTEM_INFO, IEC_COUNTERS, SYSTEM_FLAGS,
    ANALOG_INPUTS, ANALOG_OUTPUTS, PERIPHERAL_INPUTS, PERIPHERAL_OUTPUTS
}
