package com.garritia.mono.otp_settings;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.support.TestLogin;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class OtpSettingsJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Test
    void otpSettingsAreListed() throws Exception {
        mockMvc.perform(get("/api/otp/settings").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk());
    }

    @Test
    void otpSettingsNeedLogin() throws Exception {
        mockMvc.perform(get("/api/otp/settings")).andExpect(status().isUnauthorized());
    }
}
