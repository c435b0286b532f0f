package com.garritia.mono.script.api;

import java.util.Map;

public interface KeywordApi extends Api {
    /**
     *
     * Saves the given keywords
     * @param candidates to attempt to save
     */
    void saveKeyword(Map<String, Object> candidates);
}
