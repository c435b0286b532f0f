/*
 * Saves a whole batch of imported Language objects with one upsertAll call to LanguageService,
 * passing the list through unchanged.
 */
package com.garritia.mono.language.excel;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.service.LanguageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LanguageSaver implements BatchSaver<Language> {
    @Autowired
    LanguageService languageService;

    @Override
    public void saveAll(List<Language> items) {
        languageService.upsertAll(items);
    }
}
