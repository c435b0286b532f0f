package com.garritia.mono.communication.protocols.modbus;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.ConnectionManager;
import com.garritia.mono.communication.protocols.modbus.repositories.ModbusVariableRepository;
import com.garritia.mono.support.TestLogin;

import java.net.InetAddress;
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
 * A Modbus TCP master connection made through /api/protocols/modbus reads and writes a j2mod slave on loopback
 * once started through /api/connections; its templates are made through /api/protocols/modbus/templates.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ModbusJobsTest {

    /** ProtocolType that ConnectionServiceRegistry starts as a Modbus TCP master. */
    static final String TCP_MASTER = "MODBUS_TCP_C";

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
                objectMapper.writeValueAsBytes(Map.of("name", "modbus-" + UUID.randomUUID().toString().substring(0, 8),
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
    void masterConnectionReadsAndWritesSlave() throws Exception {
        int port = ModbusChannelTest.freePort();
        SimpleProcessImage image = new SimpleProcessImage(1);
        for (int i = 0; i < 4; i++) {
            image.addRegister(new SimpleRegister(0));
        }
        image.getRegister(1).setValue(321);
        ModbusSlave slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 2, false);
        slave.addProcessImage(1, image);
        slave.open();
        try {
            String base = "/api/protocols/modbus/connections";
            String connectionId = create(base, Map.of("name", "plc", "projectId", projectId, "protocol", TCP_MASTER,
                    "ip", "127.0.0.1", "port", port, "timeoutInMs", 1000));
            String deviceId = create(base + "/" + connectionId + "/devices", Map.of("name", "unit1",
                    "stationAddress", 1, "scanTime", 200, "scanType", "PERIODIC"));
            String frameId = create(base + "/" + connectionId + "/devices/" + deviceId + "/frames", Map.of("name", "hr",
                    "type", "HOLDING_REGISTER", "startAddress", 0, "quantity", 4));
            String variableId = create("/api/protocols/modbus/variables", Map.of("name", "level-" + port,
                    "projectId", projectId, "frameId", frameId, "type", "SHORT", "startAddress", 1,
                    "isActive", true, "isWritable", true));

            mockMvc.perform(post("/api/connections/" + connectionId + "/start").with(admin)).andExpect(status().is2xxSuccessful());
            assertThat(mockMvc.perform(get("/api/connections/" + connectionId + "/status").with(admin))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).contains("RUNNING");

            JsonNode values = null;
            for (int i = 0; i < 50 && (values == null || !values.toString().contains("321")); i++) {
                Thread.sleep(100);
                values = value(variableId);
            }
            assertThat(values.toString()).contains("321");

            // /api/variables/{id}/value takes its value under a hidden key; the request goes the same way below it
            context.getBean(ConnectionManager.class).setVariableValue(new SetValueRequest<>(
                    context.getBean(ModbusVariableRepository.class).findById(variableId).orElseThrow(), "77", new HashMap<>()));
            assertThat(image.getRegister(1).getValue()).isEqualTo(77);

            mockMvc.perform(post("/api/connections/" + connectionId + "/stop").with(admin)).andExpect(status().is2xxSuccessful());
            assertThat(mockMvc.perform(get("/api/connections/" + connectionId + "/status").with(admin))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).contains("STOPPED");
        } finally {
            slave.close();
        }
    }

    @Test
    void templatesAreMadeAndRead() throws Exception {
        String base = "/api/protocols/modbus/templates/devices";
        String deviceId = create(base, Map.of("name", "meter-" + UUID.randomUUID().toString().substring(0, 8),
                "stationAddress", 1, "scanTime", 1000, "scanType", "PERIODIC"));
        String frameId = create(base + "/" + deviceId + "/frames", Map.of("name", "ir", "type", "INPUT_REGISTER",
                "startAddress", 0, "quantity", 2));
        create(base + "/" + deviceId + "/frames/" + frameId + "/variables", Map.of("name", "power", "type", "FLOAT",
                "startAddress", 0, "wordSwapFlag", true));
        JsonNode variables = read(mockMvc.perform(get(base + "/" + deviceId + "/frames/" + frameId + "/variables").with(admin))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
        assertThat(variables.toString()).contains("power").contains("FLOAT");
    }
}
