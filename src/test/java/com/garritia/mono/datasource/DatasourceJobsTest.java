package com.garritia.mono.datasource;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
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
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class DatasourceJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    Environment environment;

    private String sqlDatasourceJson(String projectId, String name) {
        return "{\"projectId\":\"" + projectId + "\",\"name\":\"" + name + "\",\"url\":\""
                + environment.getProperty("spring.datasource.url") + "\",\"username\":\""
                + environment.getProperty("spring.datasource.username") + "\",\"password\":\"\",\"isDefault\":true}";
    }

    private String influxDatasourceJson(String projectId, String name) {
        return "{\"projectId\":\"" + projectId + "\",\"name\":\"" + name + "\",\"url\":\""
                + environment.getProperty("spring.influxdb.url") + "\",\"database\":\""
                + environment.getProperty("spring.influxdb.database") + "\",\"username\":\"reader\",\"password\":\"reader\",\"isDefault\":true}";
    }

    private String createdId(String path, String json) throws Exception {
        String body = mockMvc.perform(post(path).with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    @Test
    void sqlDatasourceCreateTestListDelete() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("ds"));
        String json = sqlDatasourceJson(projectId, "pg");
        String id = createdId("/api/custom-datasources/sql", json);

        mockMvc.perform(post("/api/custom-datasources/sql/test").param("query", "SELECT 41 + 1 AS answer")
                        .with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.results[0].rows[0].answer", is(42)));
        mockMvc.perform(get("/api/custom-datasources/sql").param("projectId", projectId)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", hasItem(id)));
        mockMvc.perform(delete("/api/custom-datasources/sql/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/custom-datasources/sql").param("projectId", projectId)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$[*].id", not(hasItem(id))));
    }

    @Test
    void sqlTestReportsAnErrorOfTheQuery() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("ds"));
        mockMvc.perform(post("/api/custom-datasources/sql/test").param("query", "SELECT FROM nowhere_at_all")
                        .with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content(sqlDatasourceJson(projectId, "bad")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.results[0].message").exists());
    }

    @Test
    void storedSqlQueryCrud() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("ds"));
        String id = createdId("/api/custom-datasources/sql/queries",
                "{\"projectId\":\"" + projectId + "\",\"name\":\"q\",\"queryStr\":\"SELECT 1\"}");
        mockMvc.perform(get("/api/custom-datasources/sql/queries/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.queryStr", is("SELECT 1")));
    }

    @Test
    void influxDatasourceRunsAQuery() throws Exception {
        String projectId = Projects.create(mockMvc, context, Projects.uniqueName("ds"));
        String id = createdId("/api/custom-datasources/influxdb", influxDatasourceJson(projectId, "influx"));

        mockMvc.perform(post("/api/custom-datasources/influxdb/" + id + "/run").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.TEXT_PLAIN).content("SHOW DATABASES"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.results[0].columns[0]", is("name")))
                .andExpect(jsonPath("$.results[0].values[*][0]", hasItem(environment.getProperty("spring.influxdb.database"))));
    }
}
