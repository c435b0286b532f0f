// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaCheck extends BdaBitString {
    public BdaCheck(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 2);
    }

    public boolean getSynchrocheck() {
        return bit(0);
    }

    public void setSynchrocheck(boolean synchrocheck) {
        bit(0, synchrocheck);
    }

    public boolean getInterlockCheck() {
        return bit(1);
    }

    public void setInterlockCheck(boolean interlockCheck) {
        bit(1, interlockCheck);
    }
}
