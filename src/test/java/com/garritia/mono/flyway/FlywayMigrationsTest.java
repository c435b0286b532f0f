package com.garritia.mono.flyway;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The start runs the parts' SQL files and then the Java migrations V260 and V261 over that schema; V214 and V245
 * (hidden SQL) are not given to Flyway.
 */
@SpringBootTest
@AutoConfigureMockMvc
class FlywayMigrationsTest {

    @Autowired
    JdbcTemplate jdbc;

    @Test
    void javaMigrationsRanAfterTheSqlFiles() {
        List<String> versions = jdbc.queryForList(
                "SELECT version FROM flyway_schema_history WHERE success ORDER BY installed_rank", String.class);

        assertThat(versions).contains("11", "260", "261").doesNotContain("214", "245");
        assertThat(versions.indexOf("260")).isGreaterThan(versions.indexOf("11"));
        assertThat(versions.get(versions.size() - 1)).isEqualTo("261");
    }
}
