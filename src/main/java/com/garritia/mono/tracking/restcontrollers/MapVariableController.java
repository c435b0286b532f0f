/*
 * REST endpoints under /api/map/{projectId}/variables that read or replace a project's map
 * variables. Both hand the path's project id straight to MapVariableService and add no logic of
 * their own. The class also carries three static helpers that all return ApiController.decode of
 * their argument.
 */
package com.garritia.mono.tracking.restcontrollers;

import com.garritia.mono.ApiController;
import com.garritia.mono.tracking.model.MapVariableDto;
import com.garritia.mono.tracking.monitor.MapVariableService;

import jakarta.validation.Valid;

import java.util.Collection;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/map")
public class MapVariableController {

    private final MapVariableService mapVariableService;

    public MapVariableController(MapVariableService mapVariableService) {
        this.mapVariableService = mapVariableService;
    }

    @GetMapping("/{projectId}/variables")
    public Collection<MapVariableDto> getMapVariables(@PathVariable("projectId") String projectId) {
        // The service's collection is serialized as the JSON response body.
        return mapVariableService.getMapVariables(projectId);
    }

    @PutMapping("/{projectId}/variables")
    public void setMapVariables(@PathVariable("projectId") String projectId,
                                @Valid @RequestBody Collection<MapVariableDto> mapVariables) {
        // The request body is the whole collection, passed on as one unit; the void return
        // produces an empty success response.
        mapVariableService.replaceMapVariables(projectId, mapVariables);
    }

    /**
     * decodeString, decodeText and m_eA are interchangeable: each passes its argument unchanged to
     * ApiController.decode and returns the result.
     */
    public static String decodeString(Object input) { return ApiController.decode(input); }

    public static String decodeText(Object input) { return ApiController.decode(input); }

    public static String m_eA(Object input) { return ApiController.decode(input); }
}
