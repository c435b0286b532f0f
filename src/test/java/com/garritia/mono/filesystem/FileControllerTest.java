package com.garritia.mono.filesystem;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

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
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * /api/files of the filesystem FileController: list, get, download by id and delete of a file kept in the
 * default space's folder.
 */
@SpringBootTest
@AutoConfigureMockMvc
class FileControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    JdbcTemplate jdbc;

    @Value("${ins.files.path}")
    String filesPath;

    /** A file on disk under the default space and its file_info row; returns the id. */
    private String storedFile(String content) throws Exception {
        String id = UUID.randomUUID().toString();
        String spaceId = jdbc.queryForObject(
                "SELECT space_id FROM spaces WHERE name = ? AND deleted_dttm IS NULL", String.class, "default");
        String relativePath = "tests/" + id + ".txt";
        Path file = Path.of(filesPath, "default", relativePath);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        jdbc.update("INSERT INTO file_info (id, version, insert_dttm, space_id, name, file_name, file_type, file_size, "
                        + "relative_path, target_subdirectory) VALUES (?, 0, now(), ?, ?, ?, ?, ?, ?, ?)",
                id, spaceId, "test-" + id, id + ".txt", "text/plain", content.length(), relativePath, "tests");
        return id;
    }

    @Test
    void listsAndGetsFiles() throws Exception {
        String id = storedFile("listed");
        mockMvc.perform(get("/api/files").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.id == '" + id + "')]").exists());
        mockMvc.perform(get("/api/files/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.fileName").value(id + ".txt"));
    }

    @Test
    void downloadsFileById() throws Exception {
        String id = storedFile("file content");
        mockMvc.perform(get("/api/files/download/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(content().string("file content"));
    }

    @Test
    void unknownFileIsNotFound() throws Exception {
        mockMvc.perform(get("/api/files/download/" + UUID.randomUUID()).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }

    @Test
    void deleteMarksTheRowDeletedAndKeepsTheFileUnderAnotherName() throws Exception {
        String id = storedFile("to delete");
        mockMvc.perform(delete("/api/files/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT deleted_dttm IS NOT NULL FROM file_info WHERE id = ?", Boolean.class, id))
                .isTrue();
        assertThat(Path.of(filesPath, "default", "tests", id + ".txt")).doesNotExist();
    }
}
