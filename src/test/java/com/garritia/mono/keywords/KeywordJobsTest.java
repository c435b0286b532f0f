package com.garritia.mono.keywords;

import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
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
class KeywordJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    private String create(String type, String key) throws Exception {
        String body = mockMvc.perform(post("/api/keywords").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"" + type + "\",\"key\":\"" + key + "\",\"dsc\":\"d\",\"active\":true}"))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    @Test
    void createGetUpdateListDelete() throws Exception {
        String key = "K" + UUID.randomUUID().toString().substring(0, 8);
        String id = create("sql", key);

        mockMvc.perform(get("/api/keywords/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.key", is(key)))
                .andExpect(jsonPath("$.type", is("sql")));
        mockMvc.perform(put("/api/keywords/" + id).with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"sql\",\"key\":\"" + key + "\",\"dsc\":\"changed\",\"active\":false}"))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/keywords").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.id == '" + id + "')].dsc", hasItem("changed")));
        mockMvc.perform(delete("/api/keywords/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/keywords").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", not(hasItem(id))));
    }

    @Test
    void byTypeAndDeleteByIds() throws Exception {
        String sql = create("sql", "S" + UUID.randomUUID().toString().substring(0, 8));
        String js = create("javascript", "J" + UUID.randomUUID().toString().substring(0, 8));

        mockMvc.perform(get("/api/keywords/type").param("type", "javascript").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].type", everyItem(is("javascript"))))
                .andExpect(jsonPath("$[*].id", hasItem(js)));
        mockMvc.perform(delete("/api/keywords/multi/by-ids").param("keywordIds", sql, js)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/keywords").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", not(hasItem(sql))))
                .andExpect(jsonPath("$[*].id", not(hasItem(js))));
    }

    @Test
    void unknownTypeIsRefused() throws Exception {
        mockMvc.perform(post("/api/keywords").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"key\":\"NO_TYPE\"}"))
                .andExpect(status().isBadRequest());
    }
}
