package com.garritia.mono.language;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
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
import org.springframework.test.web.servlet.request.RequestPostProcessor;

@SpringBootTest
@AutoConfigureMockMvc
class LanguageJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    private RequestPostProcessor admin() throws Exception {
        return TestLogin.asAdmin(mockMvc, context);
    }

    private String idOf(String body) throws Exception {
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    private String create(String lang, String key, String value) throws Exception {
        return idOf(mockMvc.perform(post("/api/languages").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"lang\":\"" + lang + "\",\"key\":\"" + key + "\",\"value\":\"" + value + "\"}").with(admin()))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
    }

    @Test
    void storesAndFindsTexts() throws Exception {
        String key = Projects.uniqueName("k");
        String en = create("en", key, "Pump");
        create("tr", key, "Pompa");

        mockMvc.perform(get("/api/languages/by-key").param("key", key).with(admin()))
                .andExpect(jsonPath("$.length()").value(2));
        mockMvc.perform(get("/api/languages/by-lang-and-key").param("lang", "tr").param("key", key).with(admin()))
                .andExpect(jsonPath("$.value").value("Pompa"));
        mockMvc.perform(get("/api/languages/by-lang-and-keys").param("lang", "en").param("keys", key, "other").with(admin()))
                .andExpect(jsonPath("$[0].value").value("Pump"));
        mockMvc.perform(get("/api/languages/by-lang").param("lang", "en").with(admin()))
                .andExpect(jsonPath("$[*].key", Matchers.hasItem(key)));
        mockMvc.perform(get("/api/languages/langs").with(admin()))
                .andExpect(jsonPath("$", Matchers.hasItems("en", "tr")));
        mockMvc.perform(get("/api/languages/pages").param("size", "1").with(admin()))
                .andExpect(jsonPath("$.content.length()").value(1));
        mockMvc.perform(post("/api/languages/filter/pages").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"key\":\"" + key + "\",\"lang\":\"tr\"}").with(admin()))
                .andExpect(jsonPath("$.content[0].value").value("Pompa"))
                .andExpect(jsonPath("$.totalElements").value(1));

        mockMvc.perform(delete("/api/languages/" + en).with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/languages/by-key").param("key", key).with(admin()))
                .andExpect(jsonPath("$.length()").value(1));
    }
}
