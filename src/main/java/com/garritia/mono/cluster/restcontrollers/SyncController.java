/*
 * Exposes three POST endpoints, active only when ins.cluster.enabled is true, that pass replicated
 * changes straight to ReplicationApplier. Entity changes arrive as JSON plus an entity-name
 * header, file-system changes as JSON, and InfluxDB writes as a list of line-protocol strings.
 * Each handler returns 200 with no body once the applier call finishes, and an exception from the
 * applier propagates to Spring's error handling. The class also carries a static string decoder
 * with two aliases.
 */
package com.garritia.mono.cluster.restcontrollers;

import com.fasterxml.jackson.databind.JsonNode;
import com.garritia.mono.cluster.sync.ReplicationApplier;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/sync")
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
public class SyncController {

    private final ReplicationApplier syncService;

    @Autowired
    public SyncController(ReplicationApplier syncService) {
        this.syncService = syncService;
    }

    @PostMapping("/entity")
    @ResponseStatus(HttpStatus.OK)
    public void replicateEntity(@RequestHeader("X-Sync-Entity-Name") String entityName,
                                @RequestBody JsonNode payload) {
        // The header is required, so Spring rejects a request without X-Sync-Entity-Name before
        // this call is reached.
        syncService.applyChange(entityName, payload);
    }

    @PostMapping("/file")
    @ResponseStatus(HttpStatus.OK)
    public void replicateFileSystemChange(@RequestBody JsonNode payload) {
        syncService.writeFile(payload);
    }

    @PostMapping("/influx-write")
    @ResponseStatus(HttpStatus.OK)
    public void replicateInfluxWrite(@RequestBody List<String> lineProtocolData) {
        syncService.writePoints(lineProtocolData);
    }

    // Decodes an encoded string by XOR-ing its characters, from the last one backwards, with two alternating keys
    public static String decodeString(Object encoded) {
        // The cast throws ClassCastException for a non-String argument, and a null argument fails
        // on length().
        String source = (String) encoded;
        char[] chars = new char[source.length()];
        int index = source.length() - 1;
        // Two positions are handled per pass, walking down from the end. For length 3 the keys go
        // 48 at index 2, 77 at index 1 and 48 at index 0, and the break ends an odd-length input
        // after that last single character.
        while (index >= 0) {
            chars[index] = (char) (source.charAt(index) ^ 48);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (source.charAt(index) ^ 77);
            index--;
        }
        return new String(chars);
    }

    /**
     * Both aliases return exactly what decodeString returns for the same input.
     */
    public static String decodeText(Object input) { return decodeString(input); }
    public static String m_NFa(Object input) { return decodeString(input); }
}
