/*
 * Describes one search hit by its schema, table and column, and holds both the matched value and
 * the whole row as strings, with accessors generated by Lombok.
 */
package com.garritia.mono.search.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import lombok.Getter;
import lombok.Setter;

/**
 * A match of the global search: where the value was found and the row holding it.
 */
@Getter
@Setter
public class SearchResult {
    private String schemaName;
    private String tableName;
    private String columnName;
    private String columnValue;
    private String rowValue;

    /**
     * These five static helpers all forward to BaseInfluxRepository.decodeString and return its
     * result unchanged, so they give identical results for the same input.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeSeparator(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_Mf(Object input) { return BaseInfluxRepository.decodeString(input); }
}
