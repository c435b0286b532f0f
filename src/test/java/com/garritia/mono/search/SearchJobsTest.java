package com.garritia.mono.search;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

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
class SearchJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;

    @Test
    void aSearchTermShorterThanThreeIsRefused() throws Exception {
        mockMvc.perform(post("/api/search").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"searchTerm\":\"ab\",\"searchComparator\":\"CONTAINS\"}")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isBadRequest());
    }
}
