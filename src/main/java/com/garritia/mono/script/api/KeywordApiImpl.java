package com.garritia.mono.script.api;

import com.garritia.mono.keywords.services.KeywordService;

import java.util.Map;

public class KeywordApiImpl implements KeywordApi {

    private final KeywordService keywordService;

    /**
     * @see KeywordApi#saveKeyword(Map)
     */
    @Override
    public void saveKeyword(Map<String, Object> candidates) {
        keywordService.save(candidates);
    }

    /**
     * Constructor for KeywordApiImpl
     * @param keywordService from IoC
     */
    public KeywordApiImpl(KeywordService keywordService) {
        this.keywordService = keywordService;
    }

}
