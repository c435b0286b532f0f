package com.garritia.mono.datatransfer;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.project.Projects;
import com.garritia.mono.support.TestLogin;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class DataTransferJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    private String createdId(String path, String json) throws Exception {
        String body = mockMvc.perform(post(path).with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    private String createTransfer(String projectId) throws Exception {
        return createdId("/api/datatransfer",
                "{\"projectId\":\"" + projectId + "\",\"name\":\"dt\",\"period\":1000}");
    }

    @Test
    void transferAndDetailCrud() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("dt"));
        String id = createTransfer(projectId);
        String source = UUID.randomUUID().toString();
        String detailId = createdId("/api/datatransfer/" + id + "/details",
                "{\"sourceVariableId\":\"" + source + "\",\"targetVariableId\":\"" + UUID.randomUUID() + "\"}");

        mockMvc.perform(get("/api/datatransfer").param("projectId", projectId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].id", hasItem(id)));
        mockMvc.perform(get("/api/datatransfer/" + id + "/details/" + detailId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.sourceVariableId", is(source)));
        mockMvc.perform(put("/api/datatransfer/" + id + "/details/" + detailId).with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sourceVariableId\":\"" + source + "\",\"targetVariableId\":\"t2\",\"threshold\":0.5}"))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/datatransfer/" + id + "/details").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].targetVariableId", is("t2")));
        mockMvc.perform(put("/api/datatransfer/" + id).with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"projectId\":\"" + projectId + "\",\"name\":\"dt2\",\"period\":2000}"))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/datatransfer/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.name", is("dt2")))
                .andExpect(jsonPath("$.period", is(2000)));
        mockMvc.perform(delete("/api/datatransfer/" + id + "/details/" + detailId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(delete("/api/datatransfer/multi/by-ids").param("dataTransferIds", id)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/datatransfer").param("projectId", projectId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", not(hasItem(id))));
    }

    @Test
    void scheduleRunsAJobAndCancelStopsIt() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("dt"));
        String id = createTransfer(projectId);

        mockMvc.perform(post("/api/datatransfer/" + id + "/schedule").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/datatransfer/" + id + "/status").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$", is("RUNNING")));
        mockMvc.perform(get("/api/jobs").param("projectId", projectId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$", hasSize(1)));

        mockMvc.perform(post("/api/datatransfer/" + id + "/cancel").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/datatransfer/status/by-ids").param("dataTransferIds", id)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$." + id, is("STOPPED")));
        mockMvc.perform(get("/api/jobs").param("projectId", projectId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$", hasSize(0)));
    }

    @Test
    void unknownTransferIsNotFound() throws Exception {
        mockMvc.perform(get("/api/datatransfer/" + UUID.randomUUID()).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }
}
