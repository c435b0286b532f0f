package com.garritia.mono.communication.protocols.s7;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.ConnectionManager;
import com.garritia.mono.communication.protocols.s7.repositories.S7VariableRepository;
import org.comtel2000.mokka7.standin.S7StandInPeer;
import java.nio.ByteBuffer;
import com.garritia.mono.support.TestLogin;

import java.util.HashMap;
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
 * An S7 connection made through /api/protocols/s7 reads and writes the stand-in S7 peer on loopback once started
 * through /api/connections; its templates are made through /api/protocols/s7/templates.
 */
@SpringBootTest
@AutoConfigureMockMvc
class S7JobsTest {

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
                objectMapper.writeValueAsBytes(Map.of("name", "s7-" + UUID.randomUUID().toString().substring(0, 8),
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
    void connectionReadsAndWritesStandInPeer() throws Exception {
        try (S7StandInPeer peer = new S7StandInPeer(0)) {
            ByteBuffer.wrap(peer.area("DB", 1), 4, 2).putShort((short) 321);
            String base = "/api/protocols/s7/connections";
            String connectionId = create(base, Map.of("name", "plc", "projectId", projectId, "protocol", "S7",
                    "ip", "127.0.0.1", "port", peer.getPort(), "type", "PG", "rack", 0, "slot", 1, "timeout", 1000));
            String deviceId = create(base + "/" + connectionId + "/devices", Map.of("name", "cpu",
                    "scanTime", 200, "scanType", "PERIODIC"));
            String frameId = create(base + "/" + connectionId + "/devices/" + deviceId + "/frames", Map.of("name", "db1",
                    "type", "DB", "dbNumber", 1, "startAddress", 4, "quantity", 4));
            String variableId = create("/api/protocols/s7/variables", Map.of("name", "speed-" + peer.getPort(),
                    "projectId", projectId, "frameId", frameId, "type", "INT", "startAddress", 0,
                    "isActive", true, "isWritable", true));

            mockMvc.perform(post("/api/connections/" + connectionId + "/start").with(admin)).andExpect(status().is2xxSuccessful());
            JsonNode values = null;
            for (int i = 0; i < 50 && (values == null || !values.toString().contains("321")); i++) {
                Thread.sleep(100);
                values = value(variableId);
            }
            assertThat(values.toString()).contains("321");

            context.getBean(ConnectionManager.class).setVariableValue(new SetValueRequest<>(
                    context.getBean(S7VariableRepository.class).findById(variableId).orElseThrow(), "-5", new HashMap<>()));
            assertThat(ByteBuffer.wrap(peer.area("DB", 1), 4, 2).getShort()).isEqualTo((short) -5);

            mockMvc.perform(post("/api/connections/" + connectionId + "/stop").with(admin)).andExpect(status().is2xxSuccessful());
            assertThat(mockMvc.perform(get("/api/connections/" + connectionId + "/status").with(admin))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).contains("STOPPED");
        }
    }

    @Test
    void templatesAreMadeAndRead() throws Exception {
        String base = "/api/protocols/s7/templates/devices";
        String deviceId = create(base, Map.of("name", "cpu-" + UUID.randomUUID().toString().substring(0, 8),
                "scanTime", 1000, "scanType", "PERIODIC"));
        String frameId = create(base + "/" + deviceId + "/frames", Map.of("name", "db", "type", "DB", "dbNumber", 2,
                "startAddress", 0, "quantity", 8));
        create(base + "/" + deviceId + "/frames/" + frameId + "/variables", Map.of("name", "temp", "type", "REAL",
                "startAddress", 4));
        assertThat(mockMvc.perform(get(base + "/" + deviceId + "/frames/" + frameId + "/variables").with(admin))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).contains("temp").contains("REAL");
    }
}
