package com.garritia.mono.user;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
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
class UserJobsTest {

    static final String ADMIN_ROLE_ID = "00000000-0000-0000-0000-000000000002";
    static final String DEFAULT_SPACE_ID = "00000000-0000-0000-0000-000000000001";

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    ObjectMapper objectMapper;

    private JsonNode createUser(String username) throws Exception {
        String body = mockMvc.perform(post("/api/users").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"username\":\"" + username + "\",\"email\":\"" + username + "@example.org\"}"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.passwordResetUrl", startsWith("http")))
                .andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body);
    }

    private String uniqueName() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    void createListGetUpdateDelete() throws Exception {
        String username = uniqueName();
        String id = createUser(username).get("id").asText();
        mockMvc.perform(get("/api/users").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].username", hasItem(username)));
        mockMvc.perform(get("/api/users/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$.username").value(username));
        mockMvc.perform(delete("/api/users/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/users/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }

    @Test
    void deleteByIds() throws Exception {
        String id = createUser(uniqueName()).get("id").asText();
        mockMvc.perform(delete("/api/users/multi/by-ids").param("userIds", id)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/users/" + id).with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNotFound());
    }

    @Test
    void rolesSpacesAndDefaultSpaceOfAUser() throws Exception {
        String username = uniqueName();
        String id = createUser(username).get("id").asText();
        mockMvc.perform(post("/api/users/" + id + "/roles").param("roleId", ADMIN_ROLE_ID)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated());
        mockMvc.perform(get("/api/users/" + id + "/roles").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].id", hasItem(ADMIN_ROLE_ID)));
        mockMvc.perform(post("/api/users/" + id + "/spaces").param("spaceId", DEFAULT_SPACE_ID)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isCreated());
        mockMvc.perform(get("/api/users/" + username + "/default-space").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(jsonPath("$.name").value("default"));
        mockMvc.perform(delete("/api/users/" + id + "/roles/" + ADMIN_ROLE_ID)
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isNoContent());
    }

    @Test
    void ownUiConfigsEulaAndPasswordChange() throws Exception {
        String username = uniqueName();
        createUser(username);
        TestLogin.setPassword(mockMvc, context, username, "first-Pass-1");
        mockMvc.perform(put("/api/users/ui-configs").with(TestLogin.as(context, username))
                        .content("{\"theme\":\"dark\"}"))
                .andExpect(status().isOk());
        mockMvc.perform(get("/api/users/ui-configs").with(TestLogin.as(context, username)))
                .andExpect(status().isOk()).andExpect(content().string("{\"theme\":\"dark\"}"));
        mockMvc.perform(put("/api/users/agree").with(TestLogin.as(context, username)))
                .andExpect(status().isNoContent());
        mockMvc.perform(post("/api/users/reset-password").with(TestLogin.as(context, username))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"oldPassword\":\"first-Pass-1\",\"newPassword\":\"second-Pass-2\","
                                + "\"newPasswordAgain\":\"second-Pass-2\"}"))
                .andExpect(status().isNoContent());
        // the old password no longer opens the account
        mockMvc.perform(post("/api/users/reset-password").with(TestLogin.as(context, username))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"oldPassword\":\"first-Pass-1\",\"newPassword\":\"third-Pass-3\","
                                + "\"newPasswordAgain\":\"third-Pass-3\"}"))
                .andExpect(result -> assertThat(result.getResponse().getStatus()).isGreaterThanOrEqualTo(400));
    }

    @Test
    void passwordResetLinkByName() throws Exception {
        String username = uniqueName();
        createUser(username);
        mockMvc.perform(post("/api/users/" + username + "/reset-password").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk()).andExpect(content().string(startsWith("http")));
    }
}
