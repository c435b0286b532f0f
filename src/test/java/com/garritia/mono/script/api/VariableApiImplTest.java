/*
 * Checks that VariableApiImpl.setVariableValue, called with a project name, resolves that name
 * through ProjectService.getProjectByName. The project id, variable name and data map must then
 * reach VariableValueService.setValueInFrame.
 */
package com.garritia.mono.script.api;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.ProtocolEntityService;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A script names the project whose variable it sets.
 */
class VariableApiImplTest {

    @Test
    void setVariableValueLooksTheProjectUpByName() {
        VariableValueService values = mock(VariableValueService.class);
        ProjectService projectService = mock(ProjectService.class);
        Project project = new Project();
        project.setId("p1");
        when(projectService.getProjectByName("plant")).thenReturn(project);
        // Except for the value and project services, the collaborators are bare mocks or an empty
        // list.
        VariableApiImpl api = new VariableApiImpl(values, mock(LoggedVariableValueService.class), mock(VariableService.class),
                projectService, mock(ProtocolEntityService.class), List.of(), "own");
        Map<String, Object> data = Map.of("value", 1);

        api.setVariableValue("plant", "pump", data);

        // verify matches arguments by equals, so p1 in place of plant shows the name lookup
        // happened and the data map arrived unchanged.
        verify(values).setValueInFrame("p1", "pump", data);
    }
}
