package com.garritia.mono.info;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.support.TestLogin;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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
class InfoControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    private String create(String category, String name, String info) throws Exception {
        String body = mockMvc.perform(post("/api/info").contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, name, info))).with(admin()))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body).get("id").asText();
    }

    record InfoBody(String category, String name, String info) {
    }

    @Test
    void crud() throws Exception {
        String category = "cat-" + UUID.randomUUID();
        String id = create(category, "n1", "v1");

        mockMvc.perform(get("/api/info/{id}", id).with(admin()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.info").value("v1"));
        mockMvc.perform(get("/api/info").param("category", category).param("name", "n1").with(admin()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id));
        mockMvc.perform(get("/api/info").with(admin()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.id == '" + id + "')]").exists());

        mockMvc.perform(put("/api/info/{id}", id).contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, "n1", "v2"))).with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/info/{id}", id).with(admin())).andExpect(jsonPath("$.info").value("v2"));

        mockMvc.perform(delete("/api/info/{id}", id).with(admin())).andExpect(status().isNoContent());
        mockMvc.perform(get("/api/info/{id}", id).with(admin())).andExpect(jsonPath("$.deletedDate").isNotEmpty());
    }

    @Test
    void deleteByIds() throws Exception {
        String category = "cat-" + UUID.randomUUID();
        String a = create(category, "a", null);
        String b = create(category, "b", null);

        mockMvc.perform(delete("/api/info").param("infoIds", a, b).with(admin())).andExpect(status().isNoContent());

        mockMvc.perform(get("/api/info/{id}", a).with(admin())).andExpect(jsonPath("$.deletedDate").isNotEmpty());
        mockMvc.perform(get("/api/info/{id}", b).with(admin())).andExpect(jsonPath("$.deletedDate").isNotEmpty());
    }

    @Test
    void sameCategoryAndNameIsRefused() throws Exception {
        String category = "cat-" + UUID.randomUUID();
        create(category, "dup", null);
        mockMvc.perform(post("/api/info").contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, "dup", null))).with(admin()))
                .andExpect(status().isConflict());
    }

    @Test
    void blankNameIsABadRequest() throws Exception {
        mockMvc.perform(post("/api/info").contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody("c", "", null))).with(admin()))
                .andExpect(status().isBadRequest());
    }

    @Test
    void exportAndImportBack() throws Exception {
        String category = "cat-" + UUID.randomUUID();
        String id = create(category, "x", "before");

        byte[] excel = mockMvc.perform(get("/api/info/export").param("includeIds", "true").with(admin()))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        try (var workbook = new XSSFWorkbook(new ByteArrayInputStream(excel))) {
            assertThat(workbook.getSheetAt(0).getPhysicalNumberOfRows()).isGreaterThan(1);
        }

        mockMvc.perform(put("/api/info/{id}", id).contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, "x", "after"))).with(admin()))
                .andExpect(status().isNoContent());

        String result = mockMvc.perform(multipart("/api/info/import")
                        .file(new MockMultipartFile("file", "info.xlsx", MediaType.APPLICATION_OCTET_STREAM_VALUE, excel)).with(admin()))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        JsonNode importResult = objectMapper.readTree(result);
        assertThat(importResult.get("failCount").asInt()).isZero();

        mockMvc.perform(get("/api/info/{id}", id).with(admin())).andExpect(jsonPath("$.info").value("before"));
    }

    @Test
    void unknownIdAnswersTheErrorBody() throws Exception {
        mockMvc.perform(get("/api/info/{id}", "no-such-id").with(admin()))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.status").value(404))
                .andExpect(jsonPath("$.path").value("/api/info/no-such-id"));
    }

    private RequestPostProcessor admin() throws Exception {
        return TestLogin.asAdmin(mockMvc, context);
    }
}
