package com.garritia.mono.project;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.support.TestLogin;

import java.util.UUID;

import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/** Makes a project through POST /api/projects for the tests of the packages whose data belongs to projects. */
public final class Projects {
    private Projects() {
    }

    public static String uniqueName(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    public static MockMultipartFile projectPart(String json) {
        return new MockMultipartFile("project", "", MediaType.APPLICATION_JSON_VALUE, json.getBytes());
    }

    /** Creates a project with the given name and returns its id. */
    public static String create(MockMvc mockMvc, ApplicationContext context, String name) throws Exception {
        String body = mockMvc.perform(multipart("/api/projects")
                        .file(projectPart("{\"name\":\"" + name + "\",\"isActive\":true}"))
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }
}
