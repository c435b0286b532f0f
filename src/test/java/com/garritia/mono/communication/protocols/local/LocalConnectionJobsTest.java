package com.garritia.mono.communication.protocols.local;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.project.Projects;
import com.garritia.mono.support.TestLogin;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The connection, device, frame and variable jobs, run through a local connection.
 */
@SpringBootTest
@AutoConfigureMockMvc
class LocalConnectionJobsTest {

    static final String LOCAL = "/api/protocols/local";

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    final ObjectMapper json = new ObjectMapper();

    record Items(String projectId, String connectionId, String deviceId, String frameId, String variableId) {
    }

    MockHttpServletRequestBuilder asAdmin(MockHttpServletRequestBuilder request) throws Exception {
        return request.with(TestLogin.asAdmin(mockMvc, context));
    }

    String create(String url, String body) throws Exception {
        String response = mockMvc.perform(asAdmin(post(url)).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return json.readTree(response).get("id").asText();
    }

    JsonNode read(MockHttpServletRequestBuilder request) throws Exception {
        return json.readTree(mockMvc.perform(asAdmin(request)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString());
    }

    /** A project with a local connection, one device (scanned every 200 ms), one frame and one INTEGER variable. */
    Items createItems(String extraVariableFields) throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("p2"));
        String connectionId = create(LOCAL + "/connections",
                "{\"name\":\"local1\",\"protocol\":\"LOCAL\",\"projectId\":\"" + projectId + "\"}");
        String deviceId = create(LOCAL + "/connections/" + connectionId + "/devices",
                "{\"name\":\"dev1\",\"scanType\":\"PERIODIC\",\"scanTime\":200}");
        String frameId = create(LOCAL + "/connections/" + connectionId + "/devices/" + deviceId + "/frames",
                "{\"name\":\"frame1\",\"isReadable\":true,\"isWritable\":true}");
        String variableId = create(LOCAL + "/variables",
                "{\"name\":\"var1\",\"projectId\":\"" + projectId + "\",\"frameId\":\"" + frameId + "\","
                        + "\"type\":\"INTEGER\",\"isActive\":true,\"isWritable\":true,\"isPulseOn\":false,"
                        + "\"isPulseOff\":false,\"keepLastValues\":false" + extraVariableFields + "}");
        return new Items(projectId, connectionId, deviceId, frameId, variableId);
    }

    @Test
    void connectionsAreCreatedListedAndDeleted() throws Exception {
        Items items = createItems("");

        mockMvc.perform(asAdmin(get("/api/connections")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].id", hasItem(items.connectionId())));
        mockMvc.perform(asAdmin(get("/api/connections/" + items.connectionId())))
                .andExpect(jsonPath("$.name").value("local1"))
                .andExpect(jsonPath("$.protocol").value("LOCAL"));
        mockMvc.perform(asAdmin(get("/api/connections/by-project").param("projectId", items.projectId())))
                .andExpect(jsonPath("$[*].id", hasItem(items.connectionId())));

        mockMvc.perform(asAdmin(delete("/api/connections/multi/by-ids").param("connectionIds", items.connectionId())))
                .andExpect(status().isOk());
        mockMvc.perform(asAdmin(get("/api/connections/by-project").param("projectId", items.projectId())))
                .andExpect(jsonPath("$[*].id", not(hasItem(items.connectionId()))));
    }

    @Test
    void devicesAndFramesAreListedAndDeleted() throws Exception {
        Items items = createItems("");

        mockMvc.perform(asAdmin(get("/api/connections/devices").param("projectId", items.projectId())))
                .andExpect(jsonPath("$[*].id", hasItem(items.deviceId())));
        mockMvc.perform(asAdmin(get("/api/connections/devices/by-project").param("projectId", items.projectId())))
                .andExpect(jsonPath("$[*].id", hasItem(items.deviceId())));
        mockMvc.perform(asAdmin(get("/api/connections/" + items.connectionId() + "/devices/" + items.deviceId())))
                .andExpect(jsonPath("$.name").value("dev1"));
        mockMvc.perform(asAdmin(get("/api/connections/devices/frames/" + items.frameId())))
                .andExpect(jsonPath("$.name").value("frame1"));
        mockMvc.perform(asAdmin(get("/api/connections/devices/frames/by-project").param("projectId", items.projectId())))
                .andExpect(jsonPath("$[*].id", hasItem(items.frameId())));

        mockMvc.perform(asAdmin(delete("/api/connections/devices/frames/multi/by-ids").param("frameIds", items.frameId())))
                .andExpect(status().isOk());
        mockMvc.perform(asAdmin(delete("/api/connections/devices/multi/by-ids").param("deviceIds", items.deviceId())))
                .andExpect(status().isOk());
        mockMvc.perform(asAdmin(get("/api/connections/devices/by-project").param("projectId", items.projectId())))
                .andExpect(jsonPath("$[*].id", not(hasItem(items.deviceId()))));
    }

    @Test
    void variablesAreQueriedAndDeleted() throws Exception {
        Items items = createItems("");

        mockMvc.perform(asAdmin(get("/api/variables/" + items.variableId())))
                .andExpect(jsonPath("$.name").value("var1"));
        mockMvc.perform(asAdmin(get("/api/variables/by-frame").param("frameId", items.frameId())))
                .andExpect(jsonPath("$[*].id", hasItem(items.variableId())));
        mockMvc.perform(asAdmin(get("/api/variables/by-project-and-names").param("projectId", items.projectId())
                        .param("names", "var1")))
                .andExpect(jsonPath("$[*].id", hasItem(items.variableId())));
        mockMvc.perform(asAdmin(post("/api/variables/filter/pages").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"projectId\":\"" + items.projectId() + "\"}")))
                .andExpect(jsonPath("$.totalElements").value(1));

        mockMvc.perform(asAdmin(delete("/api/variables/" + items.variableId())))
                .andExpect(status().isNoContent());
        mockMvc.perform(asAdmin(get("/api/variables/by-project").param("projectId", items.projectId())))
                .andExpect(jsonPath("$[*].id", not(hasItem(items.variableId()))));
    }

    @Test
    void aStartedConnectionKeepsItsValuesAndStops() throws Exception {
        Items items = createItems(",\"logType\":\"ON_CHANGE\"");
        String connection = "/api/connections/" + items.connectionId();

        mockMvc.perform(asAdmin(get(connection + "/status"))).andExpect(jsonPath("$").value("STOPPED"));
        mockMvc.perform(asAdmin(post(connection + "/start"))).andExpect(status().isNoContent());
        mockMvc.perform(asAdmin(get(connection + "/status"))).andExpect(jsonPath("$").value("RUNNING"));
        mockMvc.perform(asAdmin(get("/api/connections/status/by-project-and-name")
                        .param("projectId", items.projectId()).param("name", "local1")))
                .andExpect(jsonPath("$").value("RUNNING"));

        // The value is read from the body under a hidden key, which is the empty string here.
        mockMvc.perform(asAdmin(post("/api/variables/" + items.variableId() + "/value"))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"\":42}"))
                .andExpect(status().isNoContent());
        Thread.sleep(1000);
        mockMvc.perform(asAdmin(get("/api/variables/values/by-ids").param("variableIds", items.variableId())))
                .andExpect(jsonPath("$['" + items.variableId() + "'].value").value(42));

        mockMvc.perform(asAdmin(post(connection + "/stop"))).andExpect(status().isNoContent());
        mockMvc.perform(asAdmin(get(connection + "/status"))).andExpect(jsonPath("$").value("STOPPED"));
    }

    @Test
    void valuesOfARunningConnectionAreLoggedAndCounted() throws Exception {
        Items items = createItems(",\"logType\":\"ON_CHANGE\"");
        String connection = "/api/connections/" + items.connectionId();
        mockMvc.perform(asAdmin(post(connection + "/start"))).andExpect(status().isNoContent());
        for (int value : new int[] {7, 8}) {
            mockMvc.perform(asAdmin(post("/api/variables/" + items.variableId() + "/value"))
                            .contentType(MediaType.APPLICATION_JSON).content("{\"\":" + value + "}"))
                    .andExpect(status().isNoContent());
            Thread.sleep(1500);
        }
        mockMvc.perform(asAdmin(post(connection + "/stop"))).andExpect(status().isNoContent());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String from = format.format(new Date(System.currentTimeMillis() - 86_400_000L));
        String to = format.format(new Date(System.currentTimeMillis() + 86_400_000L));
        JsonNode logged = read(get("/api/variables/logged-values/by-ids").param("variableIds", items.variableId())
                .param("startDate", from).param("endDate", to));
        org.assertj.core.api.Assertions.assertThat(logged.size()).isGreaterThanOrEqualTo(2);
        JsonNode daily = read(get("/api/variables/logged-values/stats/daily/by-ids").param("variableIds", items.variableId())
                .param("startDate", from).param("endDate", to));
        org.assertj.core.api.Assertions.assertThat(daily.size()).isGreaterThanOrEqualTo(1);
    }

    @Test
    void aDeviceIsGeneratedFromATemplate() throws Exception {
        Items items = createItems("");
        String templates = LOCAL + "/templates/devices";
        String templateId = create(templates, "{\"name\":\"tdev\",\"scanType\":\"PERIODIC\",\"scanTime\":1000}");
        String frameTemplateId = create(templates + "/" + templateId + "/frames",
                "{\"name\":\"tframe\",\"isReadable\":true,\"isWritable\":true}");
        create(templates + "/" + templateId + "/frames/" + frameTemplateId + "/variables",
                "{\"name\":\"tvar\",\"type\":\"DOUBLE\",\"isActive\":true,\"isWritable\":true,"
                        + "\"isPulseOn\":false,\"isPulseOff\":false,\"keepLastValues\":false}");
        mockMvc.perform(asAdmin(get("/api/templates/devices")))
                .andExpect(jsonPath("$[*].id", hasItem(templateId)));

        mockMvc.perform(asAdmin(post(LOCAL + "/connections/" + items.connectionId() + "/devices/generate"))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"deviceTemplateId\":\"" + templateId + "\",\"prefix\":\"a-\",\"suffix\":\"\"}"))
                .andExpect(status().isNoContent());
        mockMvc.perform(asAdmin(get("/api/variables/by-project-and-names").param("projectId", items.projectId())
                        .param("names", "a-tvar")))
                .andExpect(jsonPath("$[0].name").value("a-tvar"));
    }
}
