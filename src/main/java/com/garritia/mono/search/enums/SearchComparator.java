/*
 * Lists the ways a search term can match a column value. Each string value is the same as the
 * constant's name, so the value passed on equals name().
 */
package com.garritia.mono.search.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * How a column value is compared with the search term; the value is handed to the search procedure.
 */
public enum SearchComparator implements ValueEnum<String> {
    EQUALS("EQUALS"),
    CONTAINS("CONTAINS"),
    STARTS_WITH("STARTS_WITH"),
    ENDS_WITH("ENDS_WITH");

    private final String value;

    SearchComparator(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
