package com.garritia.mono.log;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.LogService;
import com.garritia.mono.shared.influx.PointBatchManager;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;

@SpringBootTest
@AutoConfigureMockMvc
class LogServiceTest {

    @Autowired
    LogConfig logConfig;

    @Autowired
    LogService logService;

    @Autowired
    PointBatchManager pointBatchManager;

    @Test
    void entryWrittenThroughTheLoggerIsReadBack() {
        String activity = "test-" + UUID.randomUUID();
        logConfig.getDatabaseLogger().info(activity, "written by the test");
        pointBatchManager.flushAll();

        LogEntryFilter filter = new LogEntryFilter();
        filter.setActivity(activity);
        assertThat(logService.findLogEntries(filter, PageRequest.of(0, 10)).getContent())
                .extracting(LogEntry::getMsg)
                .containsExactly("written by the test");
    }
}
