/*
 * Pairs a keyword with its priority; a lower priority number sorts earlier.
 */
package com.garritia.mono.language.excel;

class SortRule {
    final String keyword;
    final Integer priority;

    SortRule(String keyword, Integer priority) {
        this.keyword = keyword;
        this.priority = priority;
    }
}
