/*
 * Exports scripts into a zip archive, writing each script's code as its own zip entry. A workbook
 * sheet is then filled with one row per script. Its columns come from columnExtractors, which maps
 * each column header to a function reading that value from a script. One of those extractors also
 * names each code entry, which ties the sheet's data to the file names. The EXPORT_SCRIPTS
 * authority is required.
 */
package com.garritia.mono.script.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.services.RepeatableScriptService;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.DateNumberConverter;
import com.garritia.mono.shared.util.ExcelUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ScriptExporter implements Exporter {

    public ScriptExporter(RepeatableScriptService scriptService) {
        this.scriptService = scriptService;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_SCRIPTS')")
    public void exportWorkbook(ZipOutputStream zipOut, Workbook workbook, String projectId, boolean addModule) {
        // A null projectId exports all scripts, while any other value exports only that project's
        // scripts.
        Collection<RepeatableScript> scripts = projectId == null ? scriptService.getScripts() : scriptService.getScriptsByProject(projectId);
        scripts.forEach(script -> {
            // Place script code into a separate file
            ZipEntry e = new ZipEntry(columnExtractors.get(SecurityConstants.unscramble(EMPTY)).apply(script).toString());
            try {
                zipOut.putNextEntry(e);
                // String.getBytes() encodes with the platform default charset, so whatever reads
                // the entry back must use a matching charset.
                zipOut.write(script.getCode().getBytes());
                zipOut.closeEntry();
            } catch (IOException ex) {
                // The lambda cannot throw checked IOException, so it is wrapped. The first failure
                // aborts the export before the sheet is written.
                throw new UncheckedIOException(ex);
            }
        });

        // The sheet is written only after every code entry has been added to the zip.
        ExcelUtils.writeExcelSheet(workbook, EMPTY, scripts, columnExtractors, addModule);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.SCRIPTS;
    }
    private final RepeatableScriptService scriptService;
    private static final String EMPTY = "";
    /**
     * ImmutableMap keeps insertion order, so columns appear in the order listed. The project-based
     * extractors assume a non-null project. A null time is written as null rather than being
     * formatted.
     */
    private static final Map<String, Function<RepeatableScript, Object>> columnExtractors = ImmutableMap.<String, Function<RepeatableScript, Object>>builder()
                    .put(SearchResult.decodeString(""), BaseModel::getId)
                    .put(SecurityConstants.unscramble(""), script -> script.getProject().getName())
                    .put(SearchResult.decodeString(""), RepeatableScript::getName)
                    .put(EMPTY, RepeatableScript::getDsc)
                    .put(SecurityConstants.unscramble(""), script -> script.getProject().getName() + "" + script.getName() + "")
                    .put(SearchResult.decodeString(""), RepeatableScript::getType)
                    .put(SecurityConstants.unscramble(""), RepeatableScript::getPeriod)
                    .put(SearchResult.decodeString(""), RepeatableScript::getDelay)
                    .put(SecurityConstants.unscramble(""), RepeatableScript::getOffset)
                    .put(SearchResult.decodeString(""), script -> script.getTime() != null ? DateNumberConverter.formatShortDate(script.getTime()) : null)
                    .put(SecurityConstants.unscramble(""), RepeatableScript::getLog)
                    .build();
}
