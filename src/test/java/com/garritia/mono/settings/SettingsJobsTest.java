package com.garritia.mono.settings;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.settings.repositories.IpFilterSettingsRepository;
import com.garritia.mono.support.TestLogin;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

@SpringBootTest
@AutoConfigureMockMvc
class SettingsJobsTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;
    @Autowired
    IpFilterSettingsRepository ipFilterSettingsRepository;

    private RequestPostProcessor admin() throws Exception {
        return TestLogin.asAdmin(mockMvc, context);
    }

    @Test
    void storesTheLogoSettingsAndServesTheSidebarImage() throws Exception {
        MockMultipartFile settings = new MockMultipartFile("logoSettings", "", MediaType.APPLICATION_JSON_VALUE,
                "{\"sidebarLogoHeight\":64,\"showTopLogo\":false}".getBytes());
        MockMultipartFile image = new MockMultipartFile("file", "logo-" + System.nanoTime() + ".png", MediaType.IMAGE_PNG_VALUE,
                new byte[] {1, 2, 3});
        mockMvc.perform(multipart(HttpMethod.PUT, "/api/logo/settings").file(settings).file(image).with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/logo/settings").with(admin()))
                .andExpect(jsonPath("$.sidebarLogoHeight").value(64))
                .andExpect(jsonPath("$.showTopLogo").value(false));
        mockMvc.perform(get("/api/logo/settings/data").with(admin()))
                .andExpect(status().isOk())
                .andExpect(content().bytes(new byte[] {1, 2, 3}));
    }

    @Test
    void storesMapSettings() throws Exception {
        mockMvc.perform(put("/api/settings/map").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"mapApiKey\":\"m-key\",\"weatherApiKey\":\"w-key\"}").with(admin()))
                .andExpect(status().isNoContent());
        mockMvc.perform(get("/api/settings/map").with(admin()))
                .andExpect(jsonPath("$.mapApiKey").value("m-key"));
    }

    @Test
    void theIpFilterRefusesRequestsFromAddressesNotListed() throws Exception {
        try {
            mockMvc.perform(put("/api/settings/ip-filter").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"allowedIps\":\"127.0.0.1\"}").with(admin()))
                    .andExpect(status().isNoContent());
            mockMvc.perform(get("/api/settings/ip-filter").with(admin()))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.allowedIps").value("127.0.0.1"));

            mockMvc.perform(put("/api/settings/ip-filter").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"allowedIps\":\"10.20.30.40\"}").with(admin()))
                    .andExpect(status().isNoContent());
            mockMvc.perform(get("/api/settings/ip-filter").with(admin()))
                    .andExpect(status().is4xxClientError());
        } finally {
            ipFilterSettingsRepository.findAll().forEach(s -> {
                s.setAllowedIps(null);
                ipFilterSettingsRepository.save(s);
            });
        }
    }
}
