/*
 * Checks that an average over the last hour covers the previous full clock hour, not the hour
 * ending now. The private transfer method runs by reflection on one detail with mocked services,
 * and the time range passed to the stats service is captured and checked for its length and its
 * alignment.
 */
package com.garritia.mono.datatransfer.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.communication.base.status.RangeType;
import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import redis.clients.jedis.JedisPooled;

/**
 * A past-period statistic is taken over the whole past period, not up to now.
 */
class DataTransferManagerTest {

    @Test
    void lastHourStatisticsRunOverThePreviousFullHour() throws Exception {
        LoggedVariableValueService stats = mock(LoggedVariableValueService.class);
        // Every collaborator is a mock, so transfer runs without storage, scheduling or Redis.
        DataTransferManager manager = new DataTransferManager(mock(DataTransferService.class), mock(VariableService.class),
                mock(VariableValueService.class), stats, mock(JobScheduler.class), mock(JedisPooled.class),
                mock(LogConfig.class), mock(ClusterService.class), mock(SecurityContextRunner.class));
        DataTransferDetail detail = new DataTransferDetail();
        detail.setSourceVariableId("source");
        detail.setTargetVariableId("target");
        detail.setCalcType(CalcType.AVG);
        detail.setRangeType(RangeType.LAST_HOUR);
        DataTransfer dataTransfer = new DataTransfer();
        dataTransfer.setDataTransferDetails(List.of(detail));
        // transfer is private, so it is looked up by name and parameter type and made accessible;
        // changing its signature makes this lookup throw.
        Method transfer = DataTransferManager.class.getDeclaredMethod("transfer", DataTransfer.class);
        transfer.setAccessible(true);

        transfer.invoke(manager, dataTransfer);

        ArgumentCaptor<Date> from = ArgumentCaptor.forClass(Date.class);
        ArgumentCaptor<Date> to = ArgumentCaptor.forClass(Date.class);
        // verify also requires exactly one getStats call for the single detail.
        verify(stats).getStats(any(), from.capture(), to.capture(), any());
        // The range must be exactly one hour wide: run at 14:37, it spans 13:00 to 14:00, not
        // 13:37 to 14:37.
        assertThat(Duration.between(from.getValue().toInstant(), to.getValue().toInstant())).isEqualTo(Duration.ofHours(1));
        // Calendar.getInstance() uses the default time zone; only the minute of the end is
        // checked, and together with the one-hour width it puts the start on a full hour too.
        Calendar end = Calendar.getInstance();
        end.setTime(to.getValue());
        assertThat(end.get(Calendar.MINUTE)).isZero();
    }
}
