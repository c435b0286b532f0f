/*
 * REST endpoints under /api/scripts that pass each request straight to one of three injected
 * collaborators. The repeatable-script service handles stored-script CRUD and summaries. The
 * manager handles scheduling, cancelling and status. The runner executes stored, named or ad-hoc
 * scripts and API calls. The controller keeps no state of its own besides these collaborators. The
 * parent controller, built here with only the SCRIPTS type, adds project-based import and export
 * endpoints.
 */
package com.garritia.mono.script.restcontrollers;

import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.converters.ScriptStatus;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.model.RepeatableScriptSummary;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.script.services.ScriptManager;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.script.services.RepeatableScriptService;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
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
@RequestMapping("/api/scripts")
public class ScriptController extends ProjectBasedImportExportController {

    private final RepeatableScriptService scriptService;
    private final ScriptManager scriptManager;
    private final ScriptRunner scriptRunner;

    /**
     * Runs the script stored under the path id. The return type is Object, so whatever the runner
     * produces is serialized as the response body.
     */
    @PostMapping("/{scriptId}/run")
    public Object runScript(@PathVariable String scriptId) {
        return scriptRunner.runStoredScript(scriptId);
    }

    @GetMapping
    public Collection<RepeatableScript> getScripts() {
        return scriptService.getScripts();
    }

    @PutMapping("/{scriptId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateScript(@PathVariable String scriptId, @Valid @RequestBody RepeatableScript model) {
        this.scriptService.updateScript(scriptId, model);
    }

    @GetMapping("/by-project")
    public Collection<RepeatableScript> getScriptsByProject(@RequestParam String projectId) {
        return scriptService.getScriptsByProject(projectId);
    }

    /**
     * Overload of runScript that finds the script by project id and name instead of by id. Spring
     * picks between the overloads by their mapped paths, not by Java signature.
     */
    @PostMapping("/run/by-project-and-name")
    public Object runScript(@RequestParam String projectId, @RequestParam String name){
        return scriptRunner.runNamedScript(projectId, name);
    }

    /**
     * Asks the manager to schedule the scripts of the given project, answering 204 with no body.
     */
    @PostMapping("/schedule/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void scheduleScripts(@RequestParam String projectId){
        scriptManager.scheduleScripts(projectId);
    }

    /**
     * Consumes text/plain, so the raw request body arrives unchanged as the code string instead of
     * being parsed as JSON. Only the code is updated, not the rest of the script.
     */
    @PatchMapping(path = "/{scriptId}/code", consumes = MediaType.TEXT_PLAIN_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateScriptCode(@PathVariable String scriptId, @RequestBody String code){
        this.scriptService.updateCode(scriptId, code);
    }

    /**
     * Returns whatever requireScript yields for the id. How an unknown id is reported is decided
     * by that service.
     */
    @GetMapping("/{scriptId}")
    public RepeatableScript getScript(@PathVariable String scriptId){
        return this.scriptService.requireScript(scriptId);
    }

    /**
     * Spring binds repeated or comma-separated query values into the array, e.g.
     * ?scriptIds=a&scriptIds=b gives [a, b]. List.of then wraps them in an immutable list and
     * throws NullPointerException on a null element.
     */
    @GetMapping("/status/by-ids")
    public Map<String, ScriptStatus> getScriptStatuses(@RequestParam String[] scriptIds){
        return scriptManager.getScriptStatuses(List.of(scriptIds));
    }

    @PostMapping("/{scriptId}/schedule")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void scheduleScript(@PathVariable String scriptId){
        scriptManager.scheduleScript(scriptId);
    }

    @GetMapping("/summary")
    public Collection<RepeatableScriptSummary> getScriptsSummary() {
        return scriptService.getSummaries();
    }

    /**
     * Answers 201 with the created script as body and a Location header built from the request's
     * base URI.
     */
    @PostMapping
    public ResponseEntity<RepeatableScript> createScript(@Valid @RequestBody RepeatableScript model, UriComponentsBuilder uriComponentsBuilder) {
        var createdScript = scriptService.createScript(model);

        // The template is expanded with the id returned by the service, not anything from the
        // request body. The service must therefore have assigned the id by this point.
        var uri = uriComponentsBuilder.path(RunAnimScriptDto.decodeString(""))
                .buildAndExpand(createdScript.getId()).toUri();

        return ResponseEntity.created(uri).body(createdScript);
    }

    /**
     * Runs a script supplied in the body without going through a stored script id.
     */
    @PostMapping("/run")
    public Object runScript(@RequestBody ScriptDto scriptDto){
        return scriptRunner.runScript(scriptDto);
    }

    @PostMapping("/call-api")
    public Object callApi(@RequestBody ScriptApiCallDto scriptApiCallDto){
        return scriptRunner.runApiCall(scriptApiCallDto);
    }

    /**
     * Passing EnumSet.of(SCRIPTS) to the parent limits the inherited import/export endpoints to
     * the scripts type.
     */
    public ScriptController(RepeatableScriptService scriptService, ScriptManager scriptManager, ScriptRunner scriptRunner, ImportExportService importExportService,
                            ProjectService projectService) {
        super(importExportService, EnumSet.of(ImportExportType.SCRIPTS), projectService);
        this.scriptService = scriptService;
        this.scriptManager = scriptManager;
        this.scriptRunner = scriptRunner;
    }

    /**
     * Asks the manager to cancel one script by id and answers 204.
     */
    @PostMapping("/{scriptId}/cancel")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void cancelScript(@PathVariable String scriptId){
        scriptManager.cancelScript(scriptId);
    }

    @PostMapping("/cancel/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void cancelScripts(@RequestParam String projectId){
        scriptManager.cancelScripts(projectId);
    }

    @GetMapping("/summary/by-project")
    public Collection<RepeatableScriptSummary> getScriptsSummaryByProject(@RequestParam String projectId) {
        return scriptService.getSummariesByProject(projectId);
    }

    @DeleteMapping("/{scriptId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteScript(@PathVariable String scriptId){
        scriptService.deleteScript(scriptId);
    }

    /**
     * Binds scriptIds the same way as the status-by-ids endpoint, then deletes them through the
     * service in one call.
     */
    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteScriptsByIds(@RequestParam String[] scriptIds){
        scriptService.deleteScriptsByIds(List.of(scriptIds));
    }

    @GetMapping("/{scriptId}/status")
    public ScriptStatus getScriptStatus(@PathVariable String scriptId){
        return scriptManager.getScriptStatus(scriptId);
    }

    /**
     * Static helper that forwards its argument to Script.decodeXorString and returns the result
     * unchanged.
     */
    public static String m_sea(Object input) { return Script.decodeXorString(input); }
}
