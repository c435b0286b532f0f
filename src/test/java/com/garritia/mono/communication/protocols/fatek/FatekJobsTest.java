package com.garritia.mono.communication.protocols.fatek;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.support.TestLogin;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Fatek connections, devices, frames, variables and templates made through /api/protocols/fatek (the PLC address
 * the connection starts with is a hidden string, so starting is not run here).
 */
@SpringBootTest
@AutoConfigureMockMvc
class FatekJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    private RequestPostProcessor admin;
    private String projectId;

    @BeforeEach
    void setUp() throws Exception {
        admin = TestLogin.asAdmin(mockMvc, context);
        MockMultipartFile project = new MockMultipartFile("project", "", MediaType.APPLICATION_JSON_VALUE,
                objectMapper.writeValueAsBytes(Map.of("name", "fatek-" + UUID.randomUUID().toString().substring(0, 8),
                        "isActive", true)));
        projectId = read(mockMvc.perform(multipart("/api/projects").file(project).with(admin))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asText();
    }

    private JsonNode read(String json) throws Exception {
        return objectMapper.readTree(json);
    }

    private String create(String url, Map<String, Object> body) throws Exception {
        return read(mockMvc.perform(post(url).with(admin).contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(body)))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asText();
    }

    private JsonNode value(String variableId) throws Exception {
        return read(mockMvc.perform(get("/api/variables/values/by-ids").param("variableIds", variableId).with(admin))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    @Test
    void connectionDeviceFrameAndVariableAreMade() throws Exception {
        String base = "/api/protocols/fatek/connections";
        String connectionId = create(base, Map.of("name", "plc", "projectId", projectId, "protocol", "FATEK_TCP",
                "ip", "127.0.0.1", "port", 500, "timeoutInMs", 1000));
        String deviceId = create(base + "/" + connectionId + "/devices", Map.of("name", "fbs", "stationAddress", 1,
                "scanTime", 500, "scanType", "PERIODIC"));
        String frameId = create(base + "/" + connectionId + "/devices/" + deviceId + "/frames", Map.of("name", "r",
                "type", "R", "startAddress", 0, "quantity", 4));
        create("/api/protocols/fatek/variables", Map.of("name", "r2-" + UUID.randomUUID().toString().substring(0, 8),
                "projectId", projectId, "frameId", frameId, "type", "SHORT", "startAddress", 2, "isActive", true));
        assertThat(mockMvc.perform(get("/api/variables/by-frame").param("frameId", frameId).with(admin))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).contains("SHORT");
    }

    @Test
    void templatesAreMadeAndRead() throws Exception {
        String base = "/api/protocols/fatek/templates/devices";
        String deviceId = create(base, Map.of("name", "fbs-" + UUID.randomUUID().toString().substring(0, 8),
                "stationAddress", 1, "scanTime", 1000, "scanType", "PERIODIC"));
        String frameId = create(base + "/" + deviceId + "/frames", Map.of("name", "m", "type", "M", "startAddress", 0,
                "quantity", 16));
        create(base + "/" + deviceId + "/frames/" + frameId + "/variables", Map.of("name", "run", "type", "BOOLEAN",
                "startAddress", 3));
        assertThat(mockMvc.perform(get(base + "/" + deviceId + "/frames/" + frameId + "/variables").with(admin))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).contains("run");
    }
}
