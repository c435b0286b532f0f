// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaTriggerConditions extends BdaBitString {
    public BdaTriggerConditions(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 6);
    }

    public boolean isDataChange() {
        return bit(1);
    }

    public void setDataChange(boolean dataChange) {
        bit(1, dataChange);
    }

    public boolean isQualityChange() {
        return bit(2);
    }

    public void setQualityChange(boolean qualityChange) {
        bit(2, qualityChange);
    }

    public boolean isDataUpdate() {
        return bit(3);
    }

    public void setDataUpdate(boolean dataUpdate) {
        bit(3, dataUpdate);
    }

    public boolean isIntegrity() {
        return bit(4);
    }

    public void setIntegrity(boolean integrity) {
        bit(4, integrity);
    }

    public boolean isGeneralInterrogation() {
        return bit(5);
    }

    public void setGeneralInterrogation(boolean generalInterrogation) {
        bit(5, generalInterrogation);
    }
}
