package com.garritia.mono.menu;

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
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

@SpringBootTest
@AutoConfigureMockMvc
class MenuJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    private RequestPostProcessor admin() throws Exception {
        return TestLogin.asAdmin(mockMvc, context);
    }

    private String create(String path, String name) throws Exception {
        String body = mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"" + name + "\",\"contentType\":\"URL\",\"content\":\"http://127.0.0.1/\",\"position\":\"LEFT\",\"menuOrder\":1}")
                        .with(admin()))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    @Test
    void managesThreeLevelsOfCustomMenus() throws Exception {
        String first = create("/api/custom-menus", Projects.uniqueName("m1"));
        String second = create("/api/custom-menus/" + first + "/second", "m2");
        String third = create("/api/custom-menus/" + first + "/second/" + second + "/third", "m3");

        mockMvc.perform(get("/api/custom-menus/" + first + "/second/" + second + "/third/" + third).with(admin()))
                .andExpect(jsonPath("$.name").value("m3"))
                .andExpect(jsonPath("$.parentId").value(second));
        mockMvc.perform(get("/api/custom-menus/" + first + "/second/" + second).with(admin()))
                .andExpect(jsonPath("$.parentId").value(first));

        mockMvc.perform(delete("/api/custom-menus/" + first + "/second/" + second + "/third/" + third).with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/custom-menus/" + first + "/second/" + second + "/third/" + third).with(admin()))
                .andExpect(status().isNotFound());
        mockMvc.perform(delete("/api/custom-menus/" + first).with(admin()))
                .andExpect(status().isNoContent());
    }

    @Test
    void listsTheMenus() throws Exception {
        mockMvc.perform(get("/api/menus").with(admin())).andExpect(status().isOk());
        mockMvc.perform(get("/api/space/menus").with(admin())).andExpect(status().isOk());
    }
}
