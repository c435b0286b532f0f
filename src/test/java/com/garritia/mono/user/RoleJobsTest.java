package com.garritia.mono.user;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.support.TestLogin;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class RoleJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    private String create(String path, String name) throws Exception {
        String body = mockMvc.perform(post(path).with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + name + "\"}"))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body).get("id").asText();
    }

    private String permissionId(String name) throws Exception {
        String body = mockMvc.perform(get("/api/permissions").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        for (JsonNode permission : objectMapper.readTree(body)) {
            if (permission.get("name").asText().equals(name)) {
                return permission.get("id").asText();
            }
        }
        throw new IllegalStateException(name);
    }

    @Test
    void rolesCrudAndPermissions() throws Exception {
        String name = "role-" + UUID.randomUUID().toString().substring(0, 8);
        String id = create("/api/roles", name);
        mockMvc.perform(get("/api/roles").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].name", hasItem(name)));
        String viewUsers = permissionId("VIEW_ALL_USERS");
        mockMvc.perform(post("/api/roles/" + id + "/permissions").with(TestLogin.asAdmin(mockMvc, context))
                        .content(viewUsers))
                .andExpect(status().isCreated());
        mockMvc.perform(get("/api/roles/" + id + "/permissions").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].name", hasItem("VIEW_ALL_USERS")));
        mockMvc.perform(delete("/api/roles/" + id + "/permissions/" + viewUsers)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/roles/" + id + "/menus").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk());
        mockMvc.perform(delete("/api/roles/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
    }

    @Test
    void spaceRolesTakeOnlySpacePermissions() throws Exception {
        String name = "space-role-" + UUID.randomUUID().toString().substring(0, 8);
        String id = create("/api/space/roles", name);
        mockMvc.perform(post("/api/space/roles/" + id + "/permissions").with(TestLogin.asAdmin(mockMvc, context))
                        .content(permissionId("VIEW_ALARM")))
                .andExpect(status().isCreated());
        // a global permission is no space permission
        mockMvc.perform(post("/api/space/roles/" + id + "/permissions").with(TestLogin.asAdmin(mockMvc, context))
                        .content(permissionId("VIEW_ALL_USERS")))
                .andExpect(status().is4xxClientError());
        mockMvc.perform(get("/api/space/roles/" + id + "/permissions").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].name", hasItem("VIEW_ALARM")))
                .andExpect(jsonPath("$[*].name", not(hasItem("VIEW_ALL_USERS"))));
        mockMvc.perform(delete("/api/space/roles/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
    }

    @Test
    void spaceUsersHoldSpaceRoles() throws Exception {
        String roleId = create("/api/space/roles", "space-role-" + UUID.randomUUID().toString().substring(0, 8));
        String username = "space-user-" + UUID.randomUUID().toString().substring(0, 8);
        String body = mockMvc.perform(post("/api/space/users").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"username\":\"" + username + "\",\"roles\":[{\"id\":\"" + roleId + "\"}]}"))
                .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        String userId = objectMapper.readTree(body).get("id").asText();
        mockMvc.perform(get("/api/space/users/" + userId + "/roles").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].id", hasItem(roleId)));
        mockMvc.perform(post("/api/space/users/" + username + "/reset-password")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk());
        mockMvc.perform(delete("/api/space/users/" + userId).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
    }
}
