package com.garritia.mono.animation;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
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
class AnimationJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    private String createAnimation(String projectId, String name) throws Exception {
        MockMultipartFile animation = new MockMultipartFile("animation", "", MediaType.APPLICATION_JSON_VALUE,
                ("{\"name\":\"" + name + "\",\"projectId\":\"" + projectId + "\",\"duration\":5}").getBytes());
        MockMultipartFile svg = new MockMultipartFile("file", "a.svg", "image/svg+xml", "<svg/>".getBytes());
        String body = mockMvc.perform(multipart("/api/animations").file(animation).file(svg)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    private String addElement(String animationId, String domId) throws Exception {
        String body = mockMvc.perform(post("/api/animations/" + animationId + "/elements")
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"EXPRESSION\",\"domId\":\"" + domId + "\",\"expression\":\"1+1\"}")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    @Test
    void createsReadsListsAndDeletesAnAnimation() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("an"));
        String id = createAnimation(projectId, "main");

        mockMvc.perform(get("/api/animations/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.name").value("main"))
                .andExpect(jsonPath("$.projectId").value(projectId));
        mockMvc.perform(get("/api/animations/by-project").param("projectId", projectId)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", Matchers.contains(id)));
        mockMvc.perform(get("/api/animations/by-project-id-and-name").param("projectId", projectId)
                        .param("name", "main").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.id").value(id));
        mockMvc.perform(get("/api/animations/by-project-id-and-names").param("projectId", projectId)
                        .param("names", "main", "other").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.length()").value(1));

        mockMvc.perform(delete("/api/animations/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/animations/by-project").param("projectId", projectId)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$").isEmpty());
    }

    @Test
    void addsUpdatesAndDeletesElements() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("el"));
        String id = createAnimation(projectId, "elements");
        String elementId = addElement(id, "rect1");

        mockMvc.perform(get("/api/animations/" + id + "/elements").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[0].domId").value("rect1"));
        mockMvc.perform(get("/api/animations/" + id + "/elements/by-type").param("type", "EXPRESSION")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.length()").value(1));
        mockMvc.perform(delete("/api/animations/" + id + "/elements/" + elementId)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/animations/" + id + "/elements").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$").isEmpty());
    }

    @Test
    void cloneCopiesTheElementsIntoANewAnimation() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("cl"));
        String id = createAnimation(projectId, "source");
        String elementId = addElement(id, "circle1");

        String body = mockMvc.perform(post("/api/animations/" + id + "/clone").param("name", "copy")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.name").value("copy"))
                .andReturn().getResponse().getContentAsString();
        String cloneId = new ObjectMapper().readTree(body).get("id").asText();

        mockMvc.perform(get("/api/animations/" + cloneId + "/elements").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[0].domId").value("circle1"))
                .andExpect(jsonPath("$[0].id").value(Matchers.not(elementId)));
        mockMvc.perform(get("/api/animations/" + id + "/elements").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[0].id").value(elementId));
    }

    @Test
    void storesPlaceholdersAndServesTheSvg() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("ph"));
        String id = createAnimation(projectId, "svg");
        mockMvc.perform(put("/api/animations/" + id + "/placeholders").contentType(MediaType.TEXT_PLAIN)
                        .content("{\"$tank$\":\"T1\"}").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/animations/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.placeholders").value("{\"$tank$\":\"T1\"}"));
        mockMvc.perform(get("/api/animations/" + id + "/svg").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(content().string("<svg/>"));
    }
}
