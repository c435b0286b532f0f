package com.garritia.mono.tracking.monitor;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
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

/**
 * Service for managing map variables.
 */
@Service
@Transactional
public class MapVariableService implements ProjectChildService {

    private final MapVariableRepository mapVariableRepository;
    private final VariableService variableService;
    private final ProjectService projectService;

    /**
     * Deletes all map variables associated with the project and replaces them with the given map variables.
     *
     * @param projectId       the ID of the project to work on
     * @param mapVariableDtos the map variables to save
     */
    @PreAuthorize("hasAuthority('UPDATE_MAP_VARIABLES')")
    public void replaceMapVariables(String projectId, Collection<MapVariableDto> mapVariableDtos) {
        Project project = projectService.getProjectById(projectId);

        deleteByProjectId(projectId);

        if (mapVariableDtos == null || mapVariableDtos.isEmpty()) {
            return;
        }

        List<String> variableIds = mapVariableDtos.stream().map(MapVariableDto::getVariableId).collect(Collectors.toList());
        Map<String, Variable> variables = variableService.getByIds(variableIds)
                .stream().filter(candidate -> candidate.getProjectId().equals(project.getId()))
                .collect(Collectors.toMap(BaseModel::getId, Function.identity()));

        List<MapVariable> storedVariables = new ArrayList<>();
        for (MapVariableDto mapVariableDto : mapVariableDtos) {
            Variable variable = variables.get(mapVariableDto.getVariableId());
            if (variable != null) {
                MapVariable mapVariable = new MapVariable();
                mapVariable.setProject(project);
                mapVariable.setVariable(variable);
                mapVariable.setVarOrder(mapVariableDto.getVarOrder());
                storedVariables.add(mapVariable);
            }
        }

        mapVariableRepository.flush();
        mapVariableRepository.saveAll(storedVariables);
    }

    /**
     * Returns all map variables associated with the project.
     *
     * @param projectId the ID of the project whose map variables are requested
     * @return all map variables associated with the project
     */
    @PreAuthorize("hasAuthority('VIEW_MAP_VARIABLES')")
    public Collection<MapVariableDto> getMapVariables(String projectId) {
        return mapVariableRepository.findByProjectId(projectId)
                .stream().map(MapVariableDto::from).collect(Collectors.toList());
    }

    /**
     * Deletes all map variables associated with the project.
     *
     * @param projectId the ID of the project to work on
     */
    @Override
    @PreAuthorize("hasAuthority('UPDATE_MAP_VARIABLES')")
    public void deleteByProjectId(String projectId) {
        if (projectId == null) {
            return;
        }
        Collection<MapVariable> mapVariables = mapVariableRepository.findByProjectId(projectId);
        if (!mapVariables.isEmpty()) {
            mapVariableRepository.deleteAll(mapVariables);
        }
    }

    /**
     * Order of this service among the project child services.
     *
     * @return the order
     */
    @Override
    public int getOrder() {
        return 100;
    }

    public MapVariableService(MapVariableRepository mapVariableRepository, ProjectService projectService,
                              VariableService variableService) {

        this.mapVariableRepository = mapVariableRepository;
        this.projectService = projectService;
        this.variableService = variableService;
    }
}
