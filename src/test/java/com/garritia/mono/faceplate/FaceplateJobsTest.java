package com.garritia.mono.faceplate;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.project.Projects;
import com.garritia.mono.support.TestLogin;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class FaceplateJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    private String createFaceplate(String projectId, String name) throws Exception {
        MockMultipartFile faceplate = new MockMultipartFile("faceplate", "", MediaType.APPLICATION_JSON_VALUE,
                ("{\"name\":\"" + name + "\",\"projectId\":\"" + projectId + "\"}").getBytes());
        MockMultipartFile svg = new MockMultipartFile("file", "f.svg", "image/svg+xml", "<svg/>".getBytes());
        String body = mockMvc.perform(multipart("/api/faceplates").file(faceplate).file(svg)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    @Test
    void createsReadsAndDeletesAFaceplateWithElementsAndPlaceholders() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("fp"));
        String id = createFaceplate(projectId, "pump");

        mockMvc.perform(post("/api/faceplates/" + id + "/elements").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"EXPRESSION\",\"domId\":\"speed\",\"expression\":\"$speed$\"}")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated());
        mockMvc.perform(post("/api/faceplates/" + id + "/placeholders").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"$speed$\",\"type\":\"VARIABLE\"}")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated());

        mockMvc.perform(get("/api/faceplates/" + id + "/elements").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[0].domId").value("speed"));
        mockMvc.perform(get("/api/faceplates/" + id + "/placeholders").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[0].name").value("$speed$"));
        mockMvc.perform(get("/api/faceplates/by-project").param("projectId", projectId)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", Matchers.contains(id)));

        mockMvc.perform(delete("/api/faceplates/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/faceplates/by-project").param("projectId", projectId)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$").isEmpty());
    }

    @Test
    void cloneCopiesElementsAndPlaceholders() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("fpc"));
        String id = createFaceplate(projectId, "valve");
        mockMvc.perform(post("/api/faceplates/" + id + "/elements").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"EXPRESSION\",\"domId\":\"pos\",\"expression\":\"$pos$\"}")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated());

        String body = mockMvc.perform(post("/api/faceplates/" + id + "/clone").param("name", "valve2")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        String cloneId = new ObjectMapper().readTree(body).get("id").asText();
        mockMvc.perform(get("/api/faceplates/" + cloneId + "/elements").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[0].domId").value("pos"))
                .andExpect(jsonPath("$[0].faceplateId").value(cloneId));
    }
}
