/*
 * Starts a local media server with port 0 and reads the port it listens on back with getPort.
 * BroadcastSettings are pointed at that server through a mocked BroadcastSettingsService, and 52
 * broadcasts named cam0 to cam51 are created through BroadcastClient. Both the full listing and a
 * search for cam must return 52 stream ids with no repeats. The finally block stops the server
 * even when an assertion fails.
 */
package com.garritia.mono.broadcast.w;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.broadcast.model.Broadcast;
import com.garritia.mono.settings.model.BroadcastSettings;
import com.garritia.mono.settings.service.BroadcastSettingsService;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;

import standin.media.MediaServerStandIn;

/**
 * Listing the broadcasts of the media server page by page.
 */
class BroadcastClientTest {

    @Test
    void broadcastsOfSeveralPagesAreListedOnceEach() throws Exception {
        MediaServerStandIn media = new MediaServerStandIn(0);
        media.start();
        try {
            BroadcastSettings settings = new BroadcastSettings();
            settings.setServerIp("http://127.0.0.1:" + media.getPort() + "/");
            settings.setApplicationName("app");
            BroadcastSettingsService settingsService = mock(BroadcastSettingsService.class);
            when(settingsService.findBroadcastSettings()).thenReturn(settings);
            BroadcastClient client = new BroadcastClient(settingsService, new RestTemplate());
            for (int i = 0; i < 52; i++) {
                Broadcast broadcast = new Broadcast();
                broadcast.setName("cam" + i);
                client.createBroadcast(broadcast);
            }
            // An entry listed on two pages would show up as a duplicate id, and a skipped page
            // would bring the count below 52.
            assertThat(client.getAllBroadcasts()).extracting(Broadcast::getStreamId).hasSize(52).doesNotHaveDuplicates();
            assertThat(client.searchBroadcasts("cam")).extracting(Broadcast::getStreamId).hasSize(52).doesNotHaveDuplicates();
        } finally {
            media.stop();
        }
    }
}
