package com.garritia.mono.broadcast;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.broadcast.model.Broadcast;
import com.garritia.mono.broadcast.w.BroadcastClient;
import com.garritia.mono.space.repositories.SpaceRepository;
import com.garritia.mono.support.TestLogin;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The broadcast client manages live streams on the media server stand-in on loopback (stubs/.../MediaServerStandIn).
 */
@SpringBootTest
@AutoConfigureMockMvc
class BroadcastJobsTest {

    private static final String[] PERMISSIONS = {"VIEW_BROADCAST", "CREATE_BROADCAST", "UPDATE_BROADCAST",
            "START_BROADCAST", "STOP_BROADCAST", "DELETE_BROADCAST", "VIEW_BROADCAST_SETTINGS"};

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    BroadcastClient broadcastClient;

    @Autowired
    RunAsSecurityExecutor runAs;

    @Autowired
    SpaceRepository spaceRepository;

    @Test
    void streamIsCreatedStartedStoppedAndDeleted() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process media = new ProcessBuilder("java", "stubs/src/main/java/standin/media/MediaServerStandIn.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        try {
            waitForPort(port);
            mockMvc.perform(put("/api/settings/broadcast").with(TestLogin.asAdmin(mockMvc, context))
                            .contentType(MediaType.APPLICATION_JSON)
                            .content("{\"serverIp\":\"http://127.0.0.1:" + port + "/\",\"applicationName\":\"live\"}"))
                    .andExpect(status().is2xxSuccessful());

            AtomicReference<Broadcast> created = new AtomicReference<>();
            AtomicReference<Broadcast> afterStart = new AtomicReference<>();
            AtomicReference<Integer> countAfterDelete = new AtomicReference<>();
            runAs.runWithSpaceAndPermissions(() -> {
                Broadcast broadcast = new Broadcast();
                broadcast.setName("line-1 camera");
                created.set(broadcastClient.createBroadcast(broadcast));
                broadcastClient.startBroadcast(created.get().getStreamId());
                afterStart.set(broadcastClient.getBroadcast(created.get().getStreamId()));
                assertThat(broadcastClient.searchBroadcasts("line-1")).extracting(Broadcast::getStreamId)
                        .contains(created.get().getStreamId());
                broadcastClient.stopBroadcast(created.get().getStreamId());
                broadcastClient.deleteBroadcast(created.get().getStreamId());
                countAfterDelete.set(broadcastClient.countAllBroadcasts());
            }, spaceRepository.findOneByName("default"), PERMISSIONS);

            assertThat(created.get().getStreamId()).isNotBlank();
            assertThat(afterStart.get().getStatus()).isEqualTo("broadcasting");
            assertThat(countAfterDelete.get()).isZero();
        } finally {
            media.destroy();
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
