/*
 * Saves a single imported keyword by upserting it through KeywordService and returning the same
 * instance it was given, not a reloaded copy.
 */
package com.garritia.mono.keywords.services.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.keywords.service.KeywordService;
import com.garritia.mono.keywords.model.Keyword;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KeywordImporter implements ItemSaver<Keyword> {

    @Autowired
    private KeywordService keywordService;

    @Override
    public Keyword save(Keyword value) {
        keywordService.upsertKeyword(value);
        return value;
    }

}
