/*
 * REST controller under /api/map that reads and writes a project's map variables. Both endpoints
 * take the project id from the path and pass it straight to the injected c_db service, which does
 * all the work.
 */
package com.garritia.mono.tracking.restcontrollers;

import com.garritia.mono.tracking.c.c_db;
import com.garritia.mono.tracking.model.MapVariableDto;

import java.util.Collection;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/map")
public class MapController {

    private final c_db service;

    /**
     * Returns whatever service.m_bj gives for the project, serialized into the response body. A
     * path segment that cannot be converted to Integer is rejected by Spring before this method
     * runs.
     */
    @GetMapping("/{projectId}/variables")
    public Collection<MapVariableDto> getMapVariables(@PathVariable("projectId") Integer projectId) {
        return service.m_bj(projectId);
    }

    /**
     * Hands the project id and the whole request-body collection to service.m_gi. Because the
     * method returns void, a successful call produces an empty response.
     */
    @PutMapping("/{projectId}/variables")
    public void setMapVariables(@PathVariable("projectId") Integer projectId,
                                @Valid @RequestBody Collection<MapVariableDto> mapVariables) {
        service.m_gi(projectId, mapVariables);
    }

    /**
     * Spring injects the c_db bean through this constructor, which is the class's only
     * constructor.
     */
    public MapController(c_db service) {
        this.service = service;
    }
}
