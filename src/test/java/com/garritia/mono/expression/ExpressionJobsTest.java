package com.garritia.mono.expression;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.support.TestLogin;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * /api/expressions: crud and delete by ids.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ExpressionJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    private String create(RequestPostProcessor admin, String name) throws Exception {
        String body = objectMapper.writeValueAsString(Map.of("name", name, "code", "return value * 2;"));
        return objectMapper.readTree(mockMvc.perform(post("/api/expressions").with(admin)
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString()).get("id").asText();
    }

    @Test
    void expressionCrud() throws Exception {
        RequestPostProcessor admin = TestLogin.asAdmin(mockMvc, context);
        String name = "double-" + UUID.randomUUID();
        String id = create(admin, name);

        mockMvc.perform(get("/api/expressions/" + id).with(admin))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value(name));

        String update = objectMapper.writeValueAsString(Map.of("name", name, "code", "return value * 3;", "dsc", "triple"));
        mockMvc.perform(put("/api/expressions/" + id).with(admin).contentType(MediaType.APPLICATION_JSON).content(update))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/expressions/" + id).with(admin))
                .andExpect(jsonPath("$.code").value("return value * 3;"))
                .andExpect(jsonPath("$.dsc").value("triple"));

        mockMvc.perform(delete("/api/expressions/" + id).with(admin)).andExpect(status().isNoContent());
        mockMvc.perform(get("/api/expressions/" + id).with(admin)).andExpect(content().string(""));
    }

    @Test
    void expressionsAreDeletedByIds() throws Exception {
        RequestPostProcessor admin = TestLogin.asAdmin(mockMvc, context);
        String first = create(admin, "first-" + UUID.randomUUID());
        String second = create(admin, "second-" + UUID.randomUUID());

        mockMvc.perform(delete("/api/expressions/multi/by-ids").param("expressionIds", first, second).with(admin))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/expressions").with(admin))
                .andExpect(jsonPath("$[?(@.id == '" + first + "')]").isEmpty())
                .andExpect(jsonPath("$[?(@.id == '" + second + "')]").isEmpty());
    }

    @Test
    void expressionWithoutCodeIsRefused() throws Exception {
        RequestPostProcessor admin = TestLogin.asAdmin(mockMvc, context);
        mockMvc.perform(post("/api/expressions").with(admin).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"no-code\"}"))
                .andExpect(status().isBadRequest());
    }
}
