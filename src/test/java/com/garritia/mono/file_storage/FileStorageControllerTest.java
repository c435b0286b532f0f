package com.garritia.mono.file_storage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.support.TestLogin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/**
 * /api/files upload-file, download-file, audio and 3d-model (file_storage FileController).
 */
@SpringBootTest
@AutoConfigureMockMvc
class FileStorageControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    @Value("${ins.files.path}")
    String filesPath;

    @Test
    void uploadsAndDownloadsByPath() throws Exception {
        String name = UUID.randomUUID() + ".txt";
        String body = mockMvc.perform(multipart("/api/files/upload-file")
                        .file(new MockMultipartFile("file", name, "text/plain", "stored bytes".getBytes()))
                        .param("path", "tests")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.filename").value(name))
                .andExpect(jsonPath("$.sizeInBytes").value(12))
                .andReturn().getResponse().getContentAsString();
        JsonNode result = objectMapper.readTree(body);

        mockMvc.perform(get("/api/files/download-file").param("pathFile", result.get("path").asText())
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(content().string("stored bytes"));
    }

    @Test
    void servesAudioAnd3dModelFiles() throws Exception {
        String name = UUID.randomUUID().toString();
        Files.createDirectories(Path.of(filesPath, "audio"));
        Files.writeString(Path.of(filesPath, "audio", name + ".wav"), "sound");
        Files.createDirectories(Path.of(filesPath, "3d-models"));
        Files.writeString(Path.of(filesPath, "3d-models", name + ".glb"), "model");

        mockMvc.perform(get("/api/files/audio").param("fileName", name + ".wav").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(content().string("sound"));
        mockMvc.perform(get("/api/files/3d-model").param("fileName", name + ".glb").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(content().string("model"));
    }

    @Test
    void pathsOutsideTheStorageAreRefused() throws Exception {
        int status = mockMvc.perform(get("/api/files/download-file").param("pathFile", "../../../etc/hostname")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andReturn().getResponse().getStatus();
        assertThat(status).isNotEqualTo(200);
    }
}
