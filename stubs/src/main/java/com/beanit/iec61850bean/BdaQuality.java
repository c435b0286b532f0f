// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaQuality extends BdaBitString {
    public BdaQuality(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 13);
    }

    public boolean isOverflow() {
        return bit(2);
    }

    public void setOverflow(boolean overflow) {
        bit(2, overflow);
    }

    public boolean isOutOfRange() {
        return bit(3);
    }

    public void setOutOfRange(boolean outOfRange) {
        bit(3, outOfRange);
    }

    public boolean isBadReference() {
        return bit(4);
    }

    public void setBadReference(boolean badReference) {
        bit(4, badReference);
    }

    public boolean isOscillatory() {
        return bit(5);
    }

    public void setOscillatory(boolean oscillatory) {
        bit(5, oscillatory);
    }

    public boolean isFailure() {
        return bit(6);
    }

    public void setFailure(boolean failure) {
        bit(6, failure);
    }

    public boolean isOldData() {
        return bit(7);
    }

    public void setOldData(boolean oldData) {
        bit(7, oldData);
    }

    public boolean isInconsistent() {
        return bit(8);
    }

    public void setInconsistent(boolean inconsistent) {
        bit(8, inconsistent);
    }

    public boolean isInaccurate() {
        return bit(9);
    }

    public void setInaccurate(boolean inaccurate) {
        bit(9, inaccurate);
    }

    public boolean isSubstituted() {
        return bit(10);
    }

    public void setSubstituted(boolean substituted) {
        bit(10, substituted);
    }

    public boolean isTest() {
        return bit(11);
    }

    public void setTest(boolean test) {
        bit(11, test);
    }

    public boolean isOperatorBlocked() {
        return bit(12);
    }

    public void setOperatorBlocked(boolean operatorBlocked) {
        bit(12, operatorBlocked);
    }
}
