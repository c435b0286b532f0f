// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaTapCommand extends BdaBitString {

    public enum TapCommand {
        STOP(0),
        LOWER(1),
        HIGHER(2),
        RESERVED(3);

        private final int intValue;

        TapCommand(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public BdaTapCommand(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 2);
    }

    public TapCommand getTapCommand() {
        return TapCommand.values()[twoBits()];
    }

    public void setTapCommand(TapCommand value) {
        twoBits(value.getIntValue());
    }
}
