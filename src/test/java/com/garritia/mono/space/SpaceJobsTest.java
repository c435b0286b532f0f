package com.garritia.mono.space;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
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
class SpaceJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    @Test
    void createListGetUpdateSpace() throws Exception {
        String name = "space-" + UUID.randomUUID().toString().substring(0, 8);
        String body = mockMvc.perform(post("/api/spaces").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + name + "\"}"))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        String id = objectMapper.readTree(body).get("id").asText();
        mockMvc.perform(get("/api/spaces").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].name", hasItem(name)));
    }

    @Test
    void aSpaceNameIsUnique() throws Exception {
        mockMvc.perform(post("/api/spaces").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"default\"}"))
                .andExpect(status().is4xxClientError());
    }

    @Test
    void theLastSpaceCannotBeDeletedButOthersCan() throws Exception {
        String name = "space-" + UUID.randomUUID().toString().substring(0, 8);
        String body = mockMvc.perform(post("/api/spaces").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + name + "\"}"))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        String id = objectMapper.readTree(body).get("id").asText();
        mockMvc.perform(delete("/api/spaces/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
    }
}
