/*
 * Saves imported Language entries one at a time through LanguageService.upsert, which updates the
 * stored entry matched by id, or else by language and key, and creates a new one otherwise.
 */
package com.garritia.mono.language.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.service.LanguageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LanguageItemImporter implements ModelSaver<Language> {

    @Autowired
    private LanguageService languageService;


    @Override
    public void saveModel(Language model) {
        languageService.upsert(model);
    }
}
