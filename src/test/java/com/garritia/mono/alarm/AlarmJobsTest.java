package com.garritia.mono.alarm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.support.TestLogin;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Alarm groups and alarms through /api/alarms: crud, activation and statuses.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AlarmJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    private RequestPostProcessor admin;
    private String projectId;
    private String projectName;

    @BeforeEach
    void setUp() throws Exception {
        admin = TestLogin.asAdmin(mockMvc, context);
        projectName = "alarms-" + UUID.randomUUID().toString().substring(0, 8);
        MockMultipartFile project = new MockMultipartFile("project", "", MediaType.APPLICATION_JSON_VALUE,
                objectMapper.writeValueAsBytes(Map.of("name", projectName, "isActive", true)));
        projectId = read(mockMvc.perform(multipart("/api/projects").file(project).with(admin))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString()).get("id").asText();
    }

    private JsonNode read(String json) throws Exception {
        return objectMapper.readTree(json);
    }

    private String createGroup(String name) throws Exception {
        String body = objectMapper.writeValueAsString(Map.of("name", name, "projectId", projectId, "scanTimeInMillis", 1000));
        return read(mockMvc.perform(post("/api/alarms/groups").with(admin).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString()).get("id").asText();
    }

    @Test
    void alarmGroupCrud() throws Exception {
        String groupId = createGroup("group-1");

        mockMvc.perform(get("/api/alarms/groups/" + groupId).with(admin))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("group-1"))
                .andExpect(jsonPath("$.projectId").value(projectId));

        String update = objectMapper.writeValueAsString(Map.of("name", "group-1", "dsc", "boiler room", "scanTimeInMillis", 500));
        mockMvc.perform(put("/api/alarms/groups/" + groupId).with(admin).contentType(MediaType.APPLICATION_JSON).content(update))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/groups/by-project").param("projectId", projectId).with(admin))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[0].dsc").value("boiler room"))
                .andExpect(jsonPath("$[0].scanTimeInMillis").value(500));

        mockMvc.perform(delete("/api/alarms/groups/" + groupId).with(admin)).andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/groups/" + groupId).with(admin)).andExpect(status().isNotFound());
    }

    @Test
    void alarmGroupActivationAndStatuses() throws Exception {
        String groupId = createGroup("group-2");

        mockMvc.perform(get("/api/alarms/groups/" + groupId + "/status").with(admin))
                .andExpect(status().isOk()).andExpect(jsonPath("$").value("INACTIVE"));

        mockMvc.perform(post("/api/alarms/groups/" + groupId + "/activate").with(admin)).andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/groups/" + groupId + "/status").with(admin))
                .andExpect(jsonPath("$").value("ACTIVE"));
        mockMvc.perform(get("/api/alarms/groups/status/by-project").param("projectId", projectId).with(admin))
                .andExpect(jsonPath("$." + groupId).value("ACTIVE"));

        mockMvc.perform(post("/api/alarms/groups/deactivate/by-project-and-name").param("projectId", projectId)
                        .param("name", "group-2").with(admin))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/groups/status/by-project-and-name").param("projectId", projectId)
                        .param("name", "group-2").with(admin))
                .andExpect(jsonPath("$").value("INACTIVE"));

        mockMvc.perform(post("/api/alarms/groups/activate/by-project").param("projectId", projectId).with(admin))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/groups/" + groupId + "/status").with(admin)).andExpect(jsonPath("$").value("ACTIVE"));
        mockMvc.perform(post("/api/alarms/groups/deactivate/by-project").param("projectId", projectId).with(admin))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/groups/" + groupId + "/status").with(admin)).andExpect(jsonPath("$").value("INACTIVE"));
    }

    @Test
    void customAlarmCrudAndStatusInActiveGroup() throws Exception {
        String groupId = createGroup("group-3");
        String body = objectMapper.writeValueAsString(Map.of("name", "overheat", "projectId", projectId, "groupId", groupId,
                "part", "boiler", "condition", "true", "isActive", true));
        String alarmId = read(mockMvc.perform(post("/api/alarms/custom-alarms").with(admin)
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.type").value("CUSTOM"))
                .andReturn().getResponse().getContentAsString()).get("id").asText();

        mockMvc.perform(get("/api/alarms/custom-alarms/by-project-and-group").param("projectId", projectId)
                        .param("groupName", "group-3").with(admin))
                .andExpect(jsonPath("$[0].id").value(alarmId));
        mockMvc.perform(get("/api/alarms/custom-alarms/by-project-and-name").param("projectId", projectId)
                        .param("alarmName", "overheat").with(admin))
                .andExpect(jsonPath("$.condition").value("true"));
        mockMvc.perform(get("/api/alarms/custom-alarms/parts-by-project").param("projectId", projectId).with(admin))
                .andExpect(jsonPath("$[0]").value("boiler"));

        mockMvc.perform(get("/api/alarms/custom-alarms/" + alarmId + "/status").with(admin)).andExpect(jsonPath("$").value("INACTIVE"));
        mockMvc.perform(post("/api/alarms/groups/" + groupId + "/activate").with(admin)).andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/custom-alarms/" + alarmId + "/status").with(admin)).andExpect(jsonPath("$").value("ACTIVE"));
        mockMvc.perform(post("/api/alarms/groups/" + groupId + "/deactivate").with(admin)).andExpect(status().isNoContent());

        mockMvc.perform(delete("/api/alarms/custom-alarms/multi/by-ids").param("alarmIds", alarmId).with(admin))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/alarms/custom-alarms/by-project").param("projectId", projectId).with(admin))
                .andExpect(jsonPath("$").isEmpty());
    }

    @Test
    void alarmOfAGroupOfAnotherProjectIsRefused() throws Exception {
        String groupId = createGroup("group-4");
        setUp();
        String body = objectMapper.writeValueAsString(Map.of("name", "stray", "projectId", projectId, "groupId", groupId,
                "condition", "true", "isActive", true));
        int status = mockMvc.perform(post("/api/alarms/custom-alarms").with(admin)
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getStatus();
        assertThat(status).isGreaterThanOrEqualTo(400);
    }

    @Test
    void firedAlarmConfigsAreKept() throws Exception {
        mockMvc.perform(put("/api/alarms/fired-alarms/configs").with(admin).contentType(MediaType.TEXT_PLAIN).content("30d"))
                .andExpect(status().isOk());
        assertThat(mockMvc.perform(get("/api/alarms/fired-alarms/configs").with(admin))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).isEqualTo("30d");
    }
}
