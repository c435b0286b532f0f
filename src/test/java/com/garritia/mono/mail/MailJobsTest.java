package com.garritia.mono.mail;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.mail.model.SendMailRequest;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.settings.model.MailSettings;
import com.garritia.mono.settings.repositories.MailSettingsRepository;
import com.garritia.mono.space.repositories.SpaceRepository;
import com.garritia.mono.support.TestLogin;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.simplejavamail.api.mailer.config.TransportStrategy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A mail sent through the program reaches the SMTP stand-in on loopback (stubs/.../SmtpStandIn) and is kept as sent.
 */
@SpringBootTest
@AutoConfigureMockMvc
class MailJobsTest {

    @Autowired
    MailService mailService;

    @Autowired
    MailSettingsRepository mailSettingsRepository;

    @Autowired
    RunAsSecurityExecutor runAs;

    @Autowired
    SpaceRepository spaceRepository;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Test
    void mailReachesTheLoopbackSmtpServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path folder = Files.createTempDirectory("smtp-standin");
        Process smtp = new ProcessBuilder("java", "stubs/src/main/java/standin/smtp/SmtpStandIn.java",
                String.valueOf(port), folder.toString()).redirectErrorStream(true)
                .redirectOutput(new File(folder.toFile(), "standin.log")).start();
        try {
            waitForPort(port);
            jdbcTemplate.update("UPDATE users SET email = ? WHERE username = ?", "admin@garritia.local", TestLogin.ADMIN);
            String subject = "alarm report " + UUID.randomUUID();

            runAs.runWithSpaceAndPermissions(() -> {
                MailSettings settings = mailSettingsRepository.findFirstByOrderByIdAsc();
                if (settings == null) {
                    settings = new MailSettings();
                }
                settings.setSmtpHost("127.0.0.1");
                settings.setSmtpPort(port);
                settings.setTransportStrategy(TransportStrategy.SMTP);
                settings.setUsername("mono");
                settings.setPassword("mono");
                settings.setFromAddress("mono@garritia.local");
                mailSettingsRepository.save(settings);
            }, spaceRepository.findOneByName("default"));

            runAs.runWithSpaceAndPermissions(
                    () -> mailService.sendMail(new SendMailRequest(new String[]{TestLogin.ADMIN}, subject, "level high")),
                    spaceRepository.findOneByName("default"), "SEND_MAIL", "VIEW_MAIL_SETTINGS");

            String kept = "";
            for (int i = 0; i < 100 && !kept.contains(subject); i++) {
                Thread.sleep(100);
                try (var files = Files.list(folder)) {
                    kept = files.filter(file -> file.toString().endsWith(".eml"))
                            .map(file -> {
                                try {
                                    return Files.readString(file);
                                } catch (Exception e) {
                                    return "";
                                }
                            }).reduce("", String::concat);
                }
            }
            assertThat(kept).contains(subject).contains("admin@garritia.local").contains("level high");
        } finally {
            smtp.destroy();
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }
}
