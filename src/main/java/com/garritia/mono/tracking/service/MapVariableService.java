/*
 * Stores, per project, an ordered list of map variables, each linking the project to one of its
 * own communication Variables with an order value. Saving replaces the project's whole list in
 * three steps: old rows are deleted, the DTOs' variable ids are resolved and kept only when they
 * belong to the project, and the new rows are saved. The class is also a ProjectDeleteHandler and
 * removes a project's rows through the same delete method. Every public method runs in a
 * transaction.
 */
package com.garritia.mono.tracking.service;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.services.ProjectDeleteHandler;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.tracking.model.MapVariable;
import com.garritia.mono.tracking.model.MapVariableDto;
import com.garritia.mono.tracking.repositories.MapVariableRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MapVariableService implements ProjectDeleteHandler {
    private final VariableService variableService;
    private final MapVariableRepository mapVariableRepository;
    private final ProjectService projectService;

    @Override
    @PreAuthorize("hasAuthority('UPDATE_MAP_VARIABLES')")
    public void deleteForProject(String projectId) {
        // A null id deletes nothing, and deleteAll is skipped when the project has no rows.
        if (projectId != null) {
            Collection<MapVariable> specs = mapVariableRepository.
                    findByProjectId(projectId);
            if (!specs.isEmpty())
                mapVariableRepository.deleteAll(specs);
        }
    }

    @PreAuthorize("hasAuthority('VIEW_MAP_VARIABLES')")
    public Collection<MapVariableDto> getMapVariables(String projectId) {
        // Each stored MapVariable is turned into a DTO through MapVariableDto.from.
        return mapVariableRepository.findByProjectId(projectId)
                .stream().map(MapVariableDto::from)
                .collect(Collectors.toList());
    }

    public MapVariableService(MapVariableRepository mapVariableRepository, ProjectService projectService,
                              VariableService variableService) {
        this.mapVariableRepository = mapVariableRepository;
        this.projectService = projectService;
        this.variableService = variableService;
    }

    @Override
    public int getOrder() {
        // Fixed order value reported through the ProjectDeleteHandler contract.
        return 100;
    }

    @PreAuthorize("hasAuthority('UPDATE_MAP_VARIABLES')")
    public void saveMapVariables(String projectId, Collection<MapVariableDto> dtos) {
        // Loaded first so that the variables below can be checked against this project's id.
        Project project = projectService.getById(projectId);

        // Removing the old rows first makes the save a full replacement. As a call on this object
        // it runs inside the same transaction and does not pass through the proxy's own authority
        // check.
        deleteForProject(projectId);

        // The return comes after the delete, so a null or empty list simply clears the project's
        // map variables.
        if (dtos == null || dtos.isEmpty())
            return;

        // Variables of other projects are filtered out. For example, DTOs for ids a, b and c,
        // where b is not found and c belongs to another project, give a map holding only a.
        Map<String, Variable> variables = variableService.findByIds(dtos.stream()
                .map(MapVariableDto::getVariableId)
                .collect(Collectors.toList())).stream()
                .filter(v -> v.getProjectId().equals(project.getId()))
                .collect(Collectors.toMap(BaseModel::getId, Function.identity()));
        List<MapVariable> mapVariables = new ArrayList<>();

        // DTO order is kept, DTOs whose variable was not found or was filtered out are dropped
        // silently, and repeated variable ids each get their own row.
        for (MapVariableDto dto : dtos) {
            Variable variable = variables.get(dto.getVariableId());

            if (variable != null) {
                MapVariable mapVariable = new MapVariable();

                mapVariable.setProject(project);
                mapVariable.setVariable(variable);
                mapVariable.setVarOrder(dto.getVarOrder());

                mapVariables.add(mapVariable);
            }
        }

        // Flushing writes the pending deletes to the database before the new rows are saved in the
        // same transaction.
        mapVariableRepository.flush();
        mapVariableRepository.saveAll(mapVariables);
    }
}
