package com.garritia.mono.project;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.support.TestLogin;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ProjectJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    @Test
    void createsReadsUpdatesAndDeletesAProject() throws Exception {
        String name = Projects.uniqueName("p");
        String id = Projects.create(mockMvc, context, name);

        mockMvc.perform(get("/api/projects/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value(name));
        mockMvc.perform(get("/api/projects").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", Matchers.hasItem(id)));

        mockMvc.perform(multipart(HttpMethod.PUT, "/api/projects/" + id)
                        .file(Projects.projectPart("{\"name\":\"" + name + "\",\"dsc\":\"changed\",\"isActive\":true}"))
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/projects/by-name").param("name", name).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.dsc").value("changed"));

        mockMvc.perform(delete("/api/projects/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/projects/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }

    @Test
    void aSecondProjectOfTheSameNameIsRefused() throws Exception {
        String name = Projects.uniqueName("dup");
        Projects.create(mockMvc, context, name);
        mockMvc.perform(multipart("/api/projects")
                        .file(Projects.projectPart("{\"name\":\"" + name + "\",\"isActive\":true}"))
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().is4xxClientError());
    }

    @Test
    void listsProjectsByActiveFlag() throws Exception {
        String id = Projects.create(mockMvc, context, Projects.uniqueName("act"));
        mockMvc.perform(get("/api/projects/by-active").param("isActive", "true").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", Matchers.hasItem(id)));
        mockMvc.perform(get("/api/projects/by-active").param("isActive", "false").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", Matchers.not(Matchers.hasItem(id))));
    }

    @Test
    void updatesTheLocation() throws Exception {
        String id = Projects.create(mockMvc, context, Projects.uniqueName("loc"));
        mockMvc.perform(patch("/api/projects/" + id + "/location").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"latitude\":41.01,\"longitude\":28.97}").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/projects/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.latitude").value(41.01))
                .andExpect(jsonPath("$.longitude").value(28.97));
        mockMvc.perform(patch("/api/projects/" + id + "/location").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"latitude\":95,\"longitude\":28.97}").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isBadRequest());
    }

    @Test
    void givesTheStatusOfWhatRunsInAProject() throws Exception {
        String id = Projects.create(mockMvc, context, Projects.uniqueName("st"));
        mockMvc.perform(get("/api/projects/" + id + "/status").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.connectionStatuses").isMap())
                .andExpect(jsonPath("$.scriptStatuses").isMap());
        mockMvc.perform(get("/api/projects/no-such-project/status").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }

    @Test
    void storesDownloadsAndDeletesAttachments() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("att"));
        MockMultipartFile meta = new MockMultipartFile("projectAttachment", "", MediaType.APPLICATION_JSON_VALUE,
                "{\"name\":\"notes\",\"dsc\":\"d\"}".getBytes());
        MockMultipartFile file = new MockMultipartFile("file", "notes.txt", MediaType.TEXT_PLAIN_VALUE, "hello".getBytes());
        String body = mockMvc.perform(multipart("/api/projects/" + projectId + "/attachments").file(meta).file(file)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.fileSize").value(5))
                .andReturn().getResponse().getContentAsString();
        String id = new com.fasterxml.jackson.databind.ObjectMapper().readTree(body).get("id").asText();

        mockMvc.perform(get("/api/projects/" + projectId + "/attachments").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[0].name").value("notes"));
        mockMvc.perform(get("/api/projects/" + projectId + "/attachments/" + id + "/data").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string("hello"));
        mockMvc.perform(delete("/api/projects/" + projectId + "/attachments/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/projects/" + projectId + "/attachments").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$").isEmpty());
    }
}
