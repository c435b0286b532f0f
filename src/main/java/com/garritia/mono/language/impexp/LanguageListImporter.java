/*
 * Saves a batch of imported Language entries through LanguageService.upsertAll, which looks up
 * existing entries by id and by language-key group, copies updates onto matches and bulk-saves the
 * result.
 */
package com.garritia.mono.language.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.service.LanguageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LanguageListImporter implements BatchSaver<Language> {

    @Autowired
    LanguageService languageService;

    @Override
    public void saveBatch(List<Language> model) {
        languageService.upsertAll(model);
    }
}
