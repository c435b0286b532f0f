/*
 * Runs a database stored procedure for the search and turns its rows into SearchResult objects.
 * The active space id, the term and the comparator's value go in as three IN string parameters,
 * and each returned row becomes one result in the same order.
 */
package com.garritia.mono.search.repositories;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.search.enums.SearchComparator;

import jakarta.persistence.EntityManager;
import jakarta.persistence.ParameterMode;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public class SearchRepository {

    private final EntityManager entityManager;

    /**
     * The procedure and parameter names are fixed strings. Parameters are registered before their
     * values are set, as the JPA API requires. The result is a list of raw Object[] rows.
     */
    public List<SearchResult> search(String spaceId, String searchTerm, SearchComparator searchComparator) {
        List<Object[]> result = entityManager.createStoredProcedureQuery(LoggedVariableValueDto.decodeString(""))
                .registerStoredProcedureParameter("", String.class, ParameterMode.IN)
                .registerStoredProcedureParameter(DeviceGenerationRequest.decodeString(""), String.class, ParameterMode.IN)
                .registerStoredProcedureParameter(LoggedVariableValueDto.decodeString(""), String.class, ParameterMode.IN)
                .setParameter("", spaceId)
                .setParameter(DeviceGenerationRequest.decodeString(""), searchTerm)
                .setParameter(LoggedVariableValueDto.decodeString(""), searchComparator.getValue()).getResultList();
        // Each row maps by position: schema, table, column, column value and row value at indices
        // 0 to 4. A row with fewer than five columns or a non-String value makes the mapping
        // throw.
        return result.stream()
                .map(objects -> {
                    SearchResult searchResult = new SearchResult();
                    searchResult.setSchemaName((String) objects[0]);
                    searchResult.setTableName((String) objects[1]);
                    searchResult.setColumnName((String) objects[2]);
                    searchResult.setColumnValue((String) objects[3]);
                    searchResult.setRowValue((String) objects[4]);
                    return searchResult;
                })
                .collect(Collectors.toList());
    }

    public SearchRepository(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeMessage(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String xorDecode(Object input) { return BaseInfluxRepository.decodeString(input); }
}
