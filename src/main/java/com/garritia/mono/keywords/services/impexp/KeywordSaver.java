/*
 * Saves a batch of imported keywords by passing the whole list to
 * KeywordService.bulkUpsertKeywords in a single call.
 */
package com.garritia.mono.keywords.services.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.keywords.service.KeywordService;
import com.garritia.mono.keywords.model.Keyword;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KeywordSaver implements BatchSaver<Keyword> {

    @Autowired
    KeywordService keywordService;

    @Override
    public void saveAll(List<Keyword> objects) {
        keywordService.bulkUpsertKeywords(objects);
    }
}
