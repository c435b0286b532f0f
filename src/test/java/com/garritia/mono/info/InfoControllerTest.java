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

import java.io.ByteArrayInputStream;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class InfoControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ObjectMapper objectMapper;

    private String create(String category, String name, String info) throws Exception {
        String body = mockMvc.perform(post("/api/info").contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, name, info))))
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

        mockMvc.perform(get("/api/info/{id}", id))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.info").value("v1"));
        mockMvc.perform(get("/api/info").param("category", category).param("name", "n1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id));
        mockMvc.perform(get("/api/info"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.id == '" + id + "')]").exists());

        mockMvc.perform(put("/api/info/{id}", id).contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, "n1", "v2"))))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/info/{id}", id)).andExpect(jsonPath("$.info").value("v2"));

        mockMvc.perform(delete("/api/info/{id}", id)).andExpect(status().isNoContent());
        mockMvc.perform(get("/api/info/{id}", id)).andExpect(jsonPath("$.deletedDate").isNotEmpty());
    }

    @Test
    void deleteByIds() throws Exception {
        String category = "cat-" + UUID.randomUUID();
        String a = create(category, "a", null);
        String b = create(category, "b", null);

        mockMvc.perform(delete("/api/info").param("infoIds", a, b)).andExpect(status().isNoContent());

        mockMvc.perform(get("/api/info/{id}", a)).andExpect(jsonPath("$.deletedDate").isNotEmpty());
        mockMvc.perform(get("/api/info/{id}", b)).andExpect(jsonPath("$.deletedDate").isNotEmpty());
    }

    @Test
    void sameCategoryAndNameIsRefused() throws Exception {
        String category = "cat-" + UUID.randomUUID();
        create(category, "dup", null);
        mockMvc.perform(post("/api/info").contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, "dup", null))))
                .andExpect(status().isConflict());
    }

    @Test
    void blankNameIsABadRequest() throws Exception {
        mockMvc.perform(post("/api/info").contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody("c", "", null))))
                .andExpect(status().isBadRequest());
    }

    @Test
    void exportAndImportBack() throws Exception {
        String category = "cat-" + UUID.randomUUID();
        String id = create(category, "x", "before");

        byte[] excel = mockMvc.perform(get("/api/info/export").param("includeIds", "true"))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        try (var workbook = new XSSFWorkbook(new ByteArrayInputStream(excel))) {
            assertThat(workbook.getSheetAt(0).getPhysicalNumberOfRows()).isGreaterThan(1);
        }

        mockMvc.perform(put("/api/info/{id}", id).contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(new InfoBody(category, "x", "after"))))
                .andExpect(status().isNoContent());

        String result = mockMvc.perform(multipart("/api/info/import")
                        .file(new MockMultipartFile("file", "info.xlsx", MediaType.APPLICATION_OCTET_STREAM_VALUE, excel)))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        JsonNode importResult = objectMapper.readTree(result);
        assertThat(importResult.get("failCount").asInt()).isZero();

        mockMvc.perform(get("/api/info/{id}", id)).andExpect(jsonPath("$.info").value("before"));
    }

    @Test
    void unknownIdAnswersTheErrorBody() throws Exception {
        mockMvc.perform(get("/api/info/{id}", "no-such-id"))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.status").value(404))
                .andExpect(jsonPath("$.path").value("/api/info/no-such-id"));
    }
}
