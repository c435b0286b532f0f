package com.garritia.mono.dashboard;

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
class DashboardJobsTest {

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

    @Test
    void managesBoardGroupsAndTheirBoards() throws Exception {
        String name = Projects.uniqueName("g");
        String groupId = idOf(mockMvc.perform(post("/api/dashboard").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"" + name + "\",\"rank\":1,\"color\":\"red\"}").with(admin()))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
        String boardId = idOf(mockMvc.perform(post("/api/dashboard/" + groupId + "/boards").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"CHART\",\"config\":\"{}\",\"x\":0,\"y\":0,\"width\":4,\"height\":3}").with(admin()))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());

        mockMvc.perform(get("/api/dashboard/" + groupId + "/boards").with(admin()))
                .andExpect(jsonPath("$[0].id").value(boardId))
                .andExpect(jsonPath("$[0].boardGroupId").value(groupId));
        mockMvc.perform(get("/api/dashboard/" + groupId + "/boards/" + boardId).with(admin()))
                .andExpect(jsonPath("$.width").value(4.0));
        mockMvc.perform(get("/api/dashboard").with(admin()))
                .andExpect(jsonPath("$[*].name", Matchers.hasItem(name)));

        mockMvc.perform(delete("/api/dashboard/" + groupId + "/boards/" + boardId).with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/dashboard/" + groupId + "/boards").with(admin()))
                .andExpect(jsonPath("$").isEmpty());
        mockMvc.perform(delete("/api/dashboard/" + groupId).with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/dashboard/" + groupId).with(admin()))
                .andExpect(status().isNotFound());
    }

    @Test
    void refusesABoardOfAnUnknownGroup() throws Exception {
        mockMvc.perform(post("/api/dashboard/no-such-group/boards").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"CHART\",\"config\":\"{}\"}").with(admin()))
                .andExpect(status().isNotFound());
    }
}
