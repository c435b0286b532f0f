// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaDoubleBitPos extends BdaBitString {

    public enum DoubleBitPos {
        INTERMEDIATE_STATE(0),
        OFF(1),
        ON(2),
        BAD_STATE(3);

        private final int intValue;

        DoubleBitPos(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public BdaDoubleBitPos(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 2);
    }

    public DoubleBitPos getDoubleBitPos() {
        return DoubleBitPos.values()[twoBits()];
    }

    public void setDoubleBitPos(DoubleBitPos value) {
        twoBits(value.getIntValue());
    }
}
