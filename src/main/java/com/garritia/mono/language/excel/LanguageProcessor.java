/*
 * Saves one imported Language at a time by upserting it through LanguageService, then returns the
 * same object it was given.
 */
package com.garritia.mono.language.excel;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.service.LanguageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LanguageProcessor implements ItemSaver<Language> {
    @Autowired
    private LanguageService languageService;

    @Override
    public Language save(Language item) {
        languageService.upsert(item);
        return item;
    }
}
