package com.garritia.mono.license;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.support.TestLogin;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class LicenseJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Test
    void theTrialIsInForceWithItsLimits() throws Exception {
        mockMvc.perform(get("/api/license").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.type").value("TRIAL"))
                .andExpect(jsonPath("$.userLimit").value(2))
                .andExpect(jsonPath("$.ioLimit").value(100))
                .andExpect(jsonPath("$.currentUser").isNumber())
                .andExpect(jsonPath("$.currentIo").isNumber());
    }

    @Autowired
    com.garritia.mono.license.services.LicenseService seats;

    @Test
    void theTrialRefusesMoreUsersThanItsLimit() throws Exception {
        mockMvc.perform(get("/api/license").with(TestLogin.asAdmin(mockMvc, context))).andExpect(status().isOk());
        assertThatThrownBy(() -> seats.acquireLicense(3)).isInstanceOf(LicenseException.class);
    }

    @Test
    void activationWithAnyKeyIsRefused() throws Exception {
        mockMvc.perform(post("/api/license/activate").with(TestLogin.asAdmin(mockMvc, context))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"type\":\"Key\",\"licenseKey\":\"AAAA-BBBB-CCCC-DDDD\"}"))
                .andExpect(result -> assertThat(result.getResponse().getStatus()).isGreaterThanOrEqualTo(400));
        mockMvc.perform(get("/api/license").with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(jsonPath("$.type").value("TRIAL"));
    }
}
