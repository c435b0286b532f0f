package com.garritia.mono.communication.protocols.ethernet_ip;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.ConnectionManager;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpVariableRepository;
import etherip.standin.EtherNetIPStandInPeer;
import etherip.types.CIPData;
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
 * An EtherNet/IP connection made through /api/protocols/ethernet-ip reads and writes tags of the stand-in peer
 * on loopback once started through /api/connections.
 */
@SpringBootTest
@AutoConfigureMockMvc
class EthernetIpJobsTest {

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
                objectMapper.writeValueAsBytes(Map.of("name", "ethernet_ip-" + UUID.randomUUID().toString().substring(0, 8),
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
        try (EtherNetIPStandInPeer peer = new EtherNetIPStandInPeer(0)) {
            CIPData counter = new CIPData(CIPData.Type.DINT, 1);
            counter.set(0, 321);
            peer.putTag(0, "Counter", counter);
            String base = "/api/protocols/ethernet-ip/connections";
            String connectionId = create(base, Map.of("name", "plc", "projectId", projectId, "protocol", "ETHERNET_IP",
                    "ip", "127.0.0.1", "port", peer.getPort(), "timeoutInMs", 1000, "retries", 0));
            String deviceId = create(base + "/" + connectionId + "/devices", Map.of("name", "controller", "slot", 0,
                    "scanTime", 200, "scanType", "PERIODIC"));
            String frameId = create(base + "/" + connectionId + "/devices/" + deviceId + "/frames", Map.of("name", "tags"));
            String variableId = create("/api/protocols/ethernet-ip/variables", Map.of("name", "Counter",
                    "projectId", projectId, "frameId", frameId, "type", "DINT", "isActive", true, "isWritable", true));

            mockMvc.perform(post("/api/connections/" + connectionId + "/start").with(admin)).andExpect(status().is2xxSuccessful());
            JsonNode values = null;
            for (int i = 0; i < 50 && (values == null || !values.toString().contains("321")); i++) {
                Thread.sleep(100);
                values = value(variableId);
            }
            assertThat(values.toString()).contains("321");

            context.getBean(ConnectionManager.class).setVariableValue(new SetValueRequest<>(
                    context.getBean(EthernetIpVariableRepository.class).findById(variableId).orElseThrow(), "9", new HashMap<>()));
            assertThat(peer.getTag(0, "Counter").getNumber(0)).isEqualTo(9);

            mockMvc.perform(post("/api/connections/" + connectionId + "/stop").with(admin)).andExpect(status().is2xxSuccessful());
        }
    }
}
