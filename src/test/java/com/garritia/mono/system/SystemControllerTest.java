package com.garritia.mono.system;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.support.TestLogin;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

@SpringBootTest
@AutoConfigureMockMvc
class SystemControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Test
    void currentDateTimeIsNow() throws Exception {
        long before = System.currentTimeMillis();
        String body = mockMvc.perform(get("/api/system/current-datetime").with(admin()))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        assertThat(Long.parseLong(body)).isBetween(before, System.currentTimeMillis());
    }

    @Test
    void statsGiveMemoryDiskAndTime() throws Exception {
        mockMvc.perform(get("/api/system/stats").with(admin()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.totalPhysicalMemorySize", Matchers.greaterThan(0L)))
                .andExpect(jsonPath("$.totalDiskSpace", Matchers.greaterThan(0L)))
                .andExpect(jsonPath("$.threadCount", Matchers.greaterThan(0)))
                .andExpect(jsonPath("$.currentTimeStr").isString());
    }

    private RequestPostProcessor admin() throws Exception {
        return TestLogin.asAdmin(mockMvc, context);
    }
}
