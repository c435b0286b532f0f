/*
 * Exposes keyword create, read, update and delete over HTTP under /api/keywords, passing each
 * request straight to KeywordService and returning its result or an empty 204 response. The
 * inherited import and export endpoints come from ImportExportController, which this class sets up
 * for the KEYWORDS type only.
 */
package com.garritia.mono.keywords.restcontrollers;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.keywords.service.KeywordService;
import com.garritia.mono.keywords.enums.KeywordType;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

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

@RestController
@RequestMapping("/api/keywords")
public class KeywordController extends ImportExportController {

    private final KeywordService keywordService;

    public KeywordController(KeywordService keywordService, ImportExportService importExportService) {
        // Passes the shared import service up together with the single type this controller
        // serves, so the parent is fully built before the keyword service is stored.
        super(importExportService, EnumSet.of(ImportExportType.KEYWORDS));
        this.keywordService = keywordService;
    }

    @PostMapping
    public ResponseEntity<Keyword> createKeyword(@Valid @RequestBody Keyword keyword, UriComponentsBuilder ucBuilder) {
        Keyword savedKeyword = keywordService.createKeyword(keyword);
        // The Location header is the request's base URI plus the path template, with its
        // placeholder filled by the id on the saved object, so the id must come from the service's
        // result and not from the incoming body.
        return ResponseEntity.created(ucBuilder.path(VariableValue.decode("")).buildAndExpand(savedKeyword.getId()).toUri()).body(savedKeyword);
    }

    /**
     * Deletes one keyword by id and answers 204 with no body when the service returns normally.
     */
    @DeleteMapping("/{keywordId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteKeyword(@PathVariable String keywordId) {
        keywordService.deleteKeyword(keywordId);
    }

    /**
     * The lookup goes through requireKeyword; this method adds no not-found handling or status
     * mapping of its own.
     */
    @GetMapping("/{keywordId}")
    public Keyword getKeyword(@PathVariable String keywordId) {
        return keywordService.requireKeyword(keywordId);
    }

    /**
     * The id comes from the path and is passed separately from the validated body, and the
     * response is 204 with no body.
     */
    @PutMapping("/{keywordId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateKeyword(@PathVariable String keywordId, @Valid @RequestBody Keyword keyword) {
        keywordService.updateKeyword(keywordId, keyword);
    }

    /**
     * Ids arrive as repeated or comma-separated keywordIds query parameters, and are wrapped in an
     * unmodifiable list before they reach the service.
     */
    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteKeywordsByIds(@RequestParam String[] keywordIds) {
        keywordService.deleteKeywordsByIds(List.of(keywordIds));
    }

    @GetMapping
    public Collection<Keyword> getKeywords() {
        return keywordService.findAll();
    }

    /**
     * The type arrives as a plain query string and is turned into a KeywordType by
     * KeywordType.fromString before the service call.
     */
    @GetMapping("/type")
    public Collection<Keyword> getKeywordsByType(@RequestParam String type) {
        return keywordService.findByType(KeywordType.fromString(type));
    }
}
