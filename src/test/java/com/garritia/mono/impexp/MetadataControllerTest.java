package com.garritia.mono.impexp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.support.TestLogin;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

/**
 * /api/metadata/export: the registered exporters write one ZIP holding the workbook.
 */
@SpringBootTest
@AutoConfigureMockMvc
class MetadataControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Test
    void exportsAZipWithTheWorkbook() throws Exception {
        byte[] zip = mockMvc.perform(get("/api/metadata/export").param("exportChecks", "FILE_INFO")
                        .with(TestLogin.asAdmin(mockMvc, context)))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();

        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            assertThat(in.getNextEntry()).isNotNull();
        }
    }
}
