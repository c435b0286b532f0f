/*
 * Serves the inherited project-aware import and export endpoints under /api/metadata with every
 * ImportExportType enabled. Requests may therefore select any type, and a request with no
 * selection transfers all types.
 */
package com.garritia.mono.impexp.restcontrollers;

import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.services.ProjectService;

import java.util.EnumSet;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/metadata")
public class MetadataController extends ProjectBasedImportExportController {
    public MetadataController(ImportExportService importService,
                              ProjectService projectService) {
        super(importService, EnumSet.allOf(ImportExportType.class), projectService);
    }
}
