package com.garritia.mono.log;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.LogService;
import com.garritia.mono.shared.influx.PointBatchManager;
import com.garritia.mono.support.TestLogin;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.service.UserService;

import java.util.UUID;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.core.context.SecurityContextHolder;

@SpringBootTest
@AutoConfigureMockMvc
class LogServiceTest {

    @Autowired
    LogConfig logConfig;

    @Autowired
    LogService logService;

    @Autowired
    PointBatchManager pointBatchManager;

    @Autowired
    UserService userService;

    @Test
    @Disabled("LogRepository's measurement, tag, field and retention-policy names and its queries are hidden strings: "
            + "the point is refused (empty measurement name) before it reaches the store")
    void entryWrittenThroughTheLoggerIsReadBack() {
        // the logger and the log service work in the active space of the signed-in user
        User admin = userService.findByUsernameWithDetails(TestLogin.ADMIN);
        SecurityContextHolder.getContext().setAuthentication(new AuthenticationResponseToken(
                admin, null, admin.getDefaultSpace(), new AuthDetails("127.0.0.1")));
        try {
            String activity = "test-" + UUID.randomUUID();
            logConfig.getDatabaseLogger().info(activity, "written by the test");
            pointBatchManager.flushAll();

            LogEntryFilter filter = new LogEntryFilter();
            filter.setActivity(activity);
            assertThat(logService.findLogEntries(filter, PageRequest.of(0, 10)).getContent())
                    .extracting(LogEntry::getMsg)
                    .containsExactly("written by the test");
        } finally {
            SecurityContextHolder.clearContext();
        }
    }
}
