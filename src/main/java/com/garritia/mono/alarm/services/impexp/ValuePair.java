/*
 * Mutable holder for two strings. Its fields are package-private and it has no methods.
 */
package com.garritia.mono.alarm.services.impexp;

class ValuePair {
    String first;
    String second;
}
