package com.garritia.mono.job;

import static org.hamcrest.Matchers.greaterThanOrEqualTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.project.Projects;
import com.garritia.mono.support.TestLogin;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** The jobs of a project, as the job scheduler runs them (a scheduled data transfer is one). */
@SpringBootTest
@AutoConfigureMockMvc
class JobJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    private String scheduledTransfer(String projectId, int periodMillis) throws Exception {
        String body = mockMvc.perform(post("/api/datatransfer").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"projectId\":\"" + projectId + "\",\"name\":\"job\",\"period\":" + periodMillis + "}"))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        String id = new ObjectMapper().readTree(body).get("id").asText();
        mockMvc.perform(post("/api/datatransfer/" + id + "/schedule").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        return id;
    }

    @Test
    void scheduledJobRunsOnItsPeriod() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("job"));
        String id = scheduledTransfer(projectId, 300);
        try {
            Thread.sleep(1500);
            mockMvc.perform(get("/api/jobs").param("projectId", projectId).with(TestLogin.asAdmin(mockMvc, context)))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$", hasSize(1)))
                    .andExpect(jsonPath("$[0].requestCount", greaterThanOrEqualTo(3)))
                    .andExpect(jsonPath("$[0].failCount", is(0)));
        } finally {
            mockMvc.perform(post("/api/datatransfer/" + id + "/cancel").with(TestLogin.asAdmin(mockMvc, context)));
        }
    }

    @Test
    void projectWithoutJobsListsNone() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("job"));
        mockMvc.perform(get("/api/jobs").param("projectId", projectId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$", hasSize(0)));
    }
}
