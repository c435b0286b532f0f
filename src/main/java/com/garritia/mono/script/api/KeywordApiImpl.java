/*
 * Turns a script-supplied map into a Keyword and hands it to KeywordService.
 */
package com.garritia.mono.script.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.keywords.service.KeywordService;

import java.util.Map;

public class KeywordApiImpl implements KeywordApi {

    private final KeywordService keywordService;

    /**
     * @see KeywordApi#saveKeyword(Map)
     */
    @Override
    public void saveKeyword(Map<String, Object> candidates) {
        // A new ObjectMapper per call maps each entry onto the Keyword property of the same name.
        // With Jackson's defaults, an unknown key makes convertValue throw
        // IllegalArgumentException before upsertKeyword runs.
        keywordService.upsertKeyword(new ObjectMapper().convertValue(candidates, Keyword.class));
    }

    /**
     * Constructor for KeywordApiImpl
     * @param keywordService from IoC
     */
    public KeywordApiImpl(KeywordService keywordService) {
        this.keywordService = keywordService;
    }

}
