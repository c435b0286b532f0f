/*
 * Concrete REST controller mounted at /api/variables that serves variables of any model type
 * through the non-generic VariableService, which is why results are typed as Variable with
 * wildcards. Each handler is one forwarding call. The constructor also passes the import/export
 * service, a set holding only ImportExportType.VARIABLE, and the project service to
 * ProjectBasedImportExportController, so the import/export behaviour inherited from it is limited
 * to variables. VariableValueController uses the same base path, and Spring fails at startup with
 * an ambiguous mapping if both classes declare the same HTTP method and path.
 */
package com.garritia.mono.communication.base.restcontrollers;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.project.services.ProjectService;

import jakarta.validation.Valid;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/variables")
public class VariableControllerFacade extends ProjectBasedImportExportController {

    /**
     * Set once by the constructor. It is the only field declared here; import/export state lives
     * in the superclass.
     */
    private final VariableService variableService;

    @PostMapping("/filter/pages")
    public Page<Variable<?, ?, ?>> getVariablesByFilter(@Valid @RequestBody VariableFilter variableFilter, Pageable pageable) {
        return variableService.getPagesByFilter(variableFilter, pageable);
    }

    @DeleteMapping("/multi/by-ids")
    public void deleteVariablesByIds(@RequestParam String[] variableIds) {
        this.variableService.deleteByIds(List.of(variableIds));
    }

    @GetMapping("/by-frame")
    public Collection<Variable<?, ?, ?>> getVariablesByFrameId(@RequestParam String frameId) {
        return variableService.getByFrameId(frameId);
    }

    @GetMapping("/by-project")
    public Collection<Variable<?, ?, ?>> getVariablesByProject(@RequestParam String projectId) {
        return variableService.getByProject(projectId);
    }

    /**
     * A literal path such as /by-ids or /values is more specific than this template, so Spring
     * routes GET /api/variables/values to VariableValueController. A variable whose id equals one
     * of those literal segments cannot be fetched here.
     */
    @GetMapping("/{variableId}")
    public Variable<?, ?, ?> getVariable(@PathVariable String variableId) {
        return variableService.getById(variableId);
    }

    @GetMapping("/by-ids")
    public Collection<Variable<?, ?, ?>> getVariablesByIds(@RequestParam String[] variableIds) {
        return variableService.getByIds(Arrays.asList(variableIds));
    }

    @DeleteMapping("/filter")
    public void deleteVariablesByFilter(@Valid @RequestBody VariableFilter variableFilter) {
        variableService.deleteByFilter(variableFilter);
    }

    public VariableControllerFacade(VariableService variableService, ImportExportService importExportService,
                                    ProjectService projectService) {
        // The EnumSet has exactly one member, which restricts the inherited import/export handling
        // to the VARIABLE type.
        super(importExportService, EnumSet.of(ImportExportType.VARIABLE), projectService);
        this.variableService = variableService;
    }

    @GetMapping
    public Collection<Variable<?, ?, ?>> getVariables() {
        return variableService.getAll();
    }

    @GetMapping("/by-project-and-name")
    public Variable<?, ?, ?> getVariableByName(@RequestParam String projectId, @RequestParam String name) {
        return variableService.getByProjectAndName(projectId, name);
    }

    /**
     * This is the one delete endpoint in this class that answers 204 No Content; the other two
     * answer 200.
     */
    @DeleteMapping("/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariable(@PathVariable String variableId) {
        variableService.delete(variableId);
    }

    @GetMapping("/by-project-and-names")
    public Collection<Variable<?, ?, ?>> getVariablesByNames(@RequestParam String projectId, @RequestParam String[] names) {
        // The names array is passed on unchanged, unlike the id arrays above, which are wrapped as
        // lists first.
        return variableService.getByProjectAndNames(projectId, names);
    }

    @GetMapping("/pages/by-project")
    public Page<Variable<?, ?, ?>> getVariablesByPages(@RequestParam String projectId, Pageable pageable) {
        return variableService.getPagesByProject(projectId, pageable);
    }

    /**
     * Returns the same result as LoggedVariableValueList.xorDecode for the same input; it does not
     * use the controller's state.
     */
    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
