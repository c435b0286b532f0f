package com.garritia.mono.symbol;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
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
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class SymbolJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    private String createSymbol(String name) throws Exception {
        MockMultipartFile symbol = new MockMultipartFile("symbol", "", MediaType.APPLICATION_JSON_VALUE,
                ("{\"name\":\"" + name + "\",\"dsc\":\"a symbol\"}").getBytes());
        MockMultipartFile file = new MockMultipartFile("file", name + ".svg", "image/svg+xml", "<svg/>".getBytes());
        String body = mockMvc.perform(multipart("/api/symbols").file(symbol).file(file)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    @Test
    void createsFindsByNameAndDeletes() throws Exception {
        String name = Projects.uniqueName("sym");
        String id = createSymbol(name);
        mockMvc.perform(get("/api/symbols/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.name").value(name));
        mockMvc.perform(get("/api/symbols/by-name").param("symbolName", name).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.id").value(id));
        mockMvc.perform(delete("/api/symbols/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/symbols/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }

    @Test
    void deletesSeveralByIds() throws Exception {
        String a = createSymbol(Projects.uniqueName("syma"));
        String b = createSymbol(Projects.uniqueName("symb"));
        mockMvc.perform(delete("/api/symbols/multi/by-ids").param("symbolIds", a, b)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/symbols/" + b).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }
}
