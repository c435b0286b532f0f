/*
 * Light read model of a data transfer holding only id, name and project id, without its details.
 * The repository's JPQL constructor expressions build it directly. Its static helpers forward to
 * QueryResult.m_sea.
 */
package com.garritia.mono.datatransfer.model;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Id, name and project of a data transfer, without its details. */
@Getter
@AllArgsConstructor
public class DataTransferSummary {
    /**
     * The constructor order, id then name then projectId, must match the JPQL new expressions in
     * DataTransferRepository.
     */
    private final String id;
    private final String name;
    private final String projectId;

    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeLabel(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String decodeText(Object input) { return QueryResult.m_sea(input); }

    public static String getMessageFormat(Object input) { return QueryResult.m_sea(input); }

    public static String m_AQ(Object input) { return QueryResult.m_sea(input); }

    public static String m_hm(Object input) { return QueryResult.m_sea(input); }
}
