/*
 * Builds the export and import front ends on a mocked Spring ApplicationContext whose getBean
 * hands out one Mockito mock per class. The test then asks each front for one type at a time. The
 * shared beans map links the two phases: the dispatchers fetch their handlers through it, and the
 * verifications afterwards look up the same instances to check which of them were called.
 */
package com.garritia.mono.impexp;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.communication.base.services.imports.ConnectionItemsExporter;
import com.garritia.mono.communication.base.services.imports.ConnectionItemsImporter;
import com.garritia.mono.communication.base.services.imports.ConnectionZipExporter;
import com.garritia.mono.communication.base.services.imports.ConnectionZipImporter;
import com.garritia.mono.communication.base.services.imports.VariableZipExporter;
import com.garritia.mono.communication.base.services.imports.VariableZipImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ExportDispatcher;
import com.garritia.mono.impexp.importer.ImportCoordinator;
import com.garritia.mono.impexp.rowimport.SheetImporter;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.mockito.exceptions.base.MockitoException;
import org.springframework.context.ApplicationContext;

/**
 * The connection, device and variable controllers ask for CONNECTION, DEVICE and VARIABLE: the export and import
 * fronts hand each type to the exporter and importer of those items, and to no other.
 */
class ConnectionImportExportDispatchTest {

    /**
     * Keyed by the requested class and shared by both contexts, so a mock handed to a dispatcher
     * is the same one verified later.
     */
    final Map<Class<?>, Object> beans = new HashMap<>();

    ApplicationContext context() {
        ApplicationContext context = mock(ApplicationContext.class);
        // computeIfAbsent stores nothing when mockOrNull returns null, so a class that can't be
        // mocked is tried again on each request and keeps giving null.
        when(context.getBean(any(Class.class))).thenAnswer(call -> beans.computeIfAbsent(call.getArgument(0),
                type -> mockOrNull((Class<?>) type)));
        return context;
    }

    /** Other parts' exporters and importers whose column maps can't load here (hidden header names) stay null. */
    static Object mockOrNull(Class<?> type) {
        try {
            return mock(type);
        } catch (MockitoException e) {
            return null;
        }
    }

    @Test
    void eachConnectionTypeReachesItsOwnExporterAndImporter() throws Exception {
        ExportDispatcher exports = new ExportDispatcher(context());
        ImportCoordinator imports = new ImportCoordinator(context());
        Map<ImportExportType, Class<?>[]> handlers = Map.of(
                ImportExportType.CONNECTION, new Class<?>[] {ConnectionZipExporter.class, ConnectionZipImporter.class},
                ImportExportType.DEVICE, new Class<?>[] {ConnectionItemsExporter.class, ConnectionItemsImporter.class},
                ImportExportType.VARIABLE, new Class<?>[] {VariableZipExporter.class, VariableZipImporter.class});

        try (Workbook workbook = new XSSFWorkbook()) {
            for (var entry : handlers.entrySet()) {
                // The null first argument, project name and false flag must match the verify below
                // exactly, since Mockito compares the arguments with equals.
                exports.writeExports(null, workbook, EnumSet.of(entry.getKey()), "project", false);
                imports.runImport(null, workbook, EnumSet.of(entry.getKey()));
            }
            // Verification runs only after every type has been dispatched, and verify defaults to
            // exactly one call. A handler also reached for another type would therefore show two
            // calls and fail.
            for (var entry : handlers.entrySet()) {
                verify((WorkbookExporter) beans.get(entry.getValue()[0])).exportWorkbook(null, workbook, "project", false);
                verify((SheetImporter) beans.get(entry.getValue()[1])).importFromWorkbook(workbook, null);
            }
        }
    }
}
