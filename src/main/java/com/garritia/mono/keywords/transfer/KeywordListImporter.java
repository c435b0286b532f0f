/*
 * Saves a batch of imported keywords through KeywordService.bulkUpsertKeywords, which matches the
 * whole list against stored keywords with a few bulk queries and writes it in one save; the
 * returned collection is discarded here.
 */
package com.garritia.mono.keywords.transfer;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.keywords.service.KeywordService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KeywordListImporter implements BatchSaver<Keyword> {
    @Autowired
    KeywordService keywordService;
    /** {@inheritDoc }*/
    @Override
    public void saveBatch(List<Keyword> list) {
        this.keywordService.bulkUpsertKeywords(list);
    }
}
