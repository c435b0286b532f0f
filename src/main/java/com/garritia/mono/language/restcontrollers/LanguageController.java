package com.garritia.mono.language.restcontrollers;

import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.language.service.LanguageService;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.model.LanguageFilter;
import com.garritia.mono.shared.model.Data;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Provides rest endpoints for operations related with languages.
 */
@RestController
@RequestMapping("/api/languages")
public class LanguageController extends ImportExportController {

    private final LanguageService languageService;

    public LanguageController(LanguageService languageService, ImportExportService importExportService) {
        super(importExportService, EnumSet.of(ImportExportType.LANGUAGE));
        this.languageService = languageService;
    }

    /**
     * Finds languages by a specific key.
     */
    @GetMapping("/by-key")
    public Collection<Language> getLanguagesByKey(@RequestParam String key) {
        return languageService.findAllByKey(key);
    }

    /**
     * Finds a page of languages by a specific key.
     */
    @GetMapping("/pages/by-key")
    public Page<Language> findLanguagesByKey(
            @RequestParam String key, Pageable pageable) {
        return languageService.findLanguagesByKey(key, pageable);
    }

    /**
     * Finds a language by language and a specific key for that language.
     */
    @GetMapping("/by-lang-and-key")
    public Language getLanguageByLangAndKey(
            @RequestParam String lang,
            @RequestParam String key) {
        return languageService.findByLangAndKey(lang, key);
    }

    /**
     * Finds languages by language and specific keys for that language.
     */
    @GetMapping("/by-lang-and-keys")
    public Collection<Language> getLanguagesByLangAndKeys(
            @RequestParam String lang,
            @RequestParam String[] keys) {
        return languageService.findByLangAndKeys(lang, keys);
    }

    /**
     * Finds languages by lang.
     */
    @GetMapping("/by-lang")
    public Collection<Language> getLanguagesByLang(
            @RequestParam String lang) {
        return languageService.findAllByLang(lang);
    }

    /**
     * Creates a language.
     *
     * @param language             A {@link Language} to be inserted
     * @param uriComponentsBuilder A {@link UriComponentsBuilder} instance to build URI of newly created language
     * @return Inserted language
     */
    @PostMapping
    public ResponseEntity<Language> createLanguage(
            @Valid @RequestBody Language language, UriComponentsBuilder uriComponentsBuilder) {
        var createdLanguage = languageService.createLanguage(language);
        return ResponseEntity.created(uriComponentsBuilder.path(Data.idTemplate(""))
                .buildAndExpand(createdLanguage.getId()).toUri())
                .body(createdLanguage);
    }

    /**
     * Gets a language for given language id.
     *
     * @param languageId The id of {@link Language} to be found
     * @return The found language
     */
    @GetMapping("/{languageId}")
    public Language getLanguage(@PathVariable String languageId) {
        return this.languageService.requireLanguage(languageId);
    }

    /**
     * Gets all {@link Language} elements.
     *
     * @return All {@link Language} elements.
     */
    @GetMapping
    public Collection<Language> getLanguages() {
        return this.languageService.getAllLanguages();
    }

    /**
     * @return All distinct {@link Language#getLang()} elements
     */
    @GetMapping("/langs")
    public Collection<String> getLanguageDistinctLangs() {
        return this.languageService.findDistinctLangs();
    }

    /**
     * Updates a language.
     *
     * @param languageId A {@link String ID} of the language to be updated
     * @param language   A {@link Language} that is going to replace the old one
     */
    @PutMapping("/{languageId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateLanguage(@PathVariable String languageId, @Valid @RequestBody Language language) {
        this.languageService.updateLanguage(languageId, language);
    }

    /**
     * Deletes a language for given language id.
     *
     * @param languageId The id of {@link Language} to be deleted
     */
    @DeleteMapping("/{languageId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteLanguage(@PathVariable String languageId) {
        this.languageService.deleteLanguage(languageId);
    }

    /**
     * Deletes languages for given language ids.
     *
     * @param languageIds The string array of ids of {@link Language} to be deleted
     */
    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteLanguagesByIds(@RequestParam String[] languageIds) {
        this.languageService.deleteAllByIds(List.of(languageIds));
    }

    /**
     * Inserts or update languages.
     *
     * @param languages List of languages to be inserted or updated
     */
    @PutMapping("/multi")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void upsert(@Valid @RequestBody List<Language> languages) {
        this.languageService.upsertAll(languages);
    }

    /**
     * Gets all {@link Language} elements for given filter {@link LanguageFilter} and {@link Pageable}.
     *
     * @param language the {@link LanguageFilter} filter
     * @param pageable the {@link Pageable} object
     * @return The filtered {@link Page} of {@link Language} elements
     */
    @PostMapping("/filter/pages")
    public Page<Language> findLanguagesByFilter(@RequestBody LanguageFilter language, Pageable pageable) {
        return this.languageService.findLanguagesByFilter(language, pageable);
    }

    /**
     * Gets all {@link Language} elements for given {@link Pageable}.
     *
     * @param pageable the {@link Pageable} object.
     * @return The {@link Page} of {@link Language} elements.
     */
    @GetMapping("/pages")
    public Page<Language> findAll(Pageable pageable) {
        return this.languageService.findAllPaged(pageable);
    }
}
