package com.garritia.mono.unit;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.project.Projects;
import com.garritia.mono.support.TestLogin;

import org.hamcrest.Matchers;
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
class UnitJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    private RequestPostProcessor admin() throws Exception {
        return TestLogin.asAdmin(mockMvc, context);
    }

    private String idOf(String body) throws Exception {
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    private String create(String unit) throws Exception {
        return idOf(mockMvc.perform(post("/api/units").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"unit\":\"" + unit + "\"}").with(admin()))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
    }

    @Test
    void createsUpdatesAndDeletesUnits() throws Exception {
        String name = Projects.uniqueName("u");
        String id = create(name);
        mockMvc.perform(put("/api/units/" + id).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"unit\":\"" + name + "x\"}").with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/units/" + id).with(admin()))
                .andExpect(jsonPath("$.unit").value(name + "x"));
        String other = create(Projects.uniqueName("v"));
        mockMvc.perform(delete("/api/units").param("unitIds", id, other).with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/units/" + id).with(admin()))
                .andExpect(status().isNotFound());
    }

    @Test
    void aUnitIsStoredOnce() throws Exception {
        String name = Projects.uniqueName("once");
        create(name);
        mockMvc.perform(post("/api/units").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"unit\":\"" + name + "\"}").with(admin()))
                .andExpect(status().is4xxClientError());
    }

    @Test
    void exportedUnitsImportBack() throws Exception {
        String name = Projects.uniqueName("exp");
        String id = create(name);
        byte[] workbook = mockMvc.perform(get("/api/units/export").with(admin()))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        mockMvc.perform(delete("/api/units/" + id).with(admin())).andExpect(status().isNoContent());

        mockMvc.perform(multipart("/api/units/import").file(new MockMultipartFile("file", "units.xlsx",
                        MediaType.APPLICATION_OCTET_STREAM_VALUE, workbook)).with(admin()))
                .andExpect(status().isOk());
        mockMvc.perform(get("/api/units").with(admin()))
                .andExpect(jsonPath("$[*].unit", Matchers.hasItem(name)));
    }
}
