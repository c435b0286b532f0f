package com.garritia.mono.symbol.restcontrollers;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.symbol.services.SymbolService;
import com.garritia.mono.symbol.model.Symbol;

import java.net.URI;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The type Symbol controller.
 */
@RestController
@RequestMapping(path = "/api/symbols")
public class SymbolController extends ImportExportController {

    private final SymbolService symbolService;

    public SymbolController(SymbolService symbolService, ImportExportService importExportService) {
        super(importExportService, EnumSet.of(ImportExportType.SYMBOL));
        this.symbolService = symbolService;
    }

    /**
     * Gets symbols.
     *
     * @return the symbols
     */
    @GetMapping
    public Collection<Symbol> getSymbols() {
        return symbolService.findAllSymbols();
    }

    /**
     * Gets symbol by id.
     *
     * @param symbolId the symbol id
     * @return the symbol by id
     */
    @GetMapping(path = "/{symbolId}")
    public Symbol getSymbol(@PathVariable String symbolId) {
        return symbolService.getRequiredSymbol(symbolId);
    }

    /**
     * Gets symbol by name.
     *
     * @param symbolName the symbol name
     * @return the symbol by name
     */
    @GetMapping(path = "/by-name")
    public Symbol getSymbolByName(@RequestParam String symbolName) {
        return symbolService.findSymbolByName(symbolName);
    }

    /**
     * Create symbol response entity.
     *
     * @param symbol    the symbol
     * @param file      the file
     * @param uriBuilder the builder
     * @return the response entity
     */
    @PostMapping
    public ResponseEntity<Symbol> createSymbol(@RequestPart("symbol") Symbol symbol,
                                               @RequestPart(name = "file", required = false) MultipartFile file,
                                               UriComponentsBuilder uriBuilder) {

        Symbol createdSymbol = symbolService.createSymbol(symbol, file);
        URI uri = uriBuilder.path(MailSettingsController.decodeText("")).buildAndExpand(createdSymbol.getId()).toUri();
        return ResponseEntity.created(uri).body(createdSymbol);
    }

    /**
     * Update symbol.
     *
     * @param symbolId the symbol id
     * @param symbol   the symbol
     * @param file     the file
     */
    @PutMapping(value = "/{symbolId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSymbol(@PathVariable String symbolId,
                                  @RequestPart("symbol") Symbol symbol,
                                  @RequestPart(name = "file", required = false) MultipartFile file) {
        symbolService.updateSymbol(symbolId, symbol, file);
    }

    /**
     * Delete symbol.
     *
     * @param symbolId the symbol id
     */
    @DeleteMapping(value = "/{symbolId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSymbol(@PathVariable String symbolId) {
        symbolService.deleteSymbol(symbolId);
    }

    /**
     * Delete symbols by ids.
     *
     * @param symbolIds the symbol ids
     */
    @DeleteMapping(value = "/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSymbolsByIds(@RequestParam String[] symbolIds) {
        symbolService.deleteSymbols(List.of(symbolIds));
    }

    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
