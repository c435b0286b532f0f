/*
 * Common type for entries held in a QueryResult, each reporting its own type label.
 */
package com.garritia.mono.custom_datasource.base.model;

public interface Result {

    String getType();

}
