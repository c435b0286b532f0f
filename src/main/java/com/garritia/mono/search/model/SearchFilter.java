/*
 * Carries a global search request: a search term and a comparator. Bean Validation annotations
 * reject incomplete requests when validation runs.
 */
package com.garritia.mono.search.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.search.enums.SearchComparator;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Getter;

@Getter
public class SearchFilter {

    /**
     * The term must contain non-whitespace and be at least three characters long, so "ab" or "   "
     * fails validation.
     */
    @NotBlank
    @Size(min = 3)
    private String searchTerm;

    /**
     * Required because SearchRepository calls getValue() on it and would fail on null.
     */
    @NotNull
    private SearchComparator searchComparator;

    public void setSearchComparator(SearchComparator searchComparator) {
        this.searchComparator = searchComparator;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public static String decodeChars(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String xorDecode(Object input) { return BaseInfluxRepository.decodeString(input); }
}
