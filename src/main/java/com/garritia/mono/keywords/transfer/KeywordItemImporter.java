/*
 * Saves one imported keyword at a time through KeywordService.upsertKeyword, which updates the
 * stored keyword matched by id, or by type and key, or inserts it when none matches.
 */
package com.garritia.mono.keywords.transfer;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.keywords.service.KeywordService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KeywordItemImporter implements ModelSaver<Keyword> {

    @Autowired
    private KeywordService keywordService;
    /** {@inheritDoc} */
    @Override
    public void saveModel(Keyword keyword) {
        this.keywordService.upsertKeyword(keyword);
    }
}
