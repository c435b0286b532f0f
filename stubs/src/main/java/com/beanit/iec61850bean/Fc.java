// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Functional constraint of a data attribute. */
public enum Fc {
    ST, MX, SP, SV, CF, DC, SG, SE, SR, OR, BL, EX, CO, US, MS, RP, BR, LG, GO;

    /** @return the constraint of the given name, or null when there is none */
    public static Fc fromString(String fc) {
        try {
            return fc == null ? null : Fc.valueOf(fc.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
