package com.garritia.mono.version;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.AppVersion;
import com.garritia.mono.support.TestLogin;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

@SpringBootTest
@AutoConfigureMockMvc
class VersionControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    AppVersion appVersion;

    @Test
    void versionAnswersTheAppVersion() throws Exception {
        mockMvc.perform(get("/api/version").with(admin()))
                .andExpect(status().isOk())
                .andExpect(content().string(appVersion.getVersion()));
    }

    @Test
    void helloAnswers() throws Exception {
        mockMvc.perform(get("/api/hello").with(admin()))
                .andExpect(status().isOk());
    }

    private RequestPostProcessor admin() throws Exception {
        return TestLogin.asAdmin(mockMvc, context);
    }
}
