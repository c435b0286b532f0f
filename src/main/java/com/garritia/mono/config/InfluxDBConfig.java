/*
 * Builds the single InfluxDB client bean from the bound InfluxDBProperties. An OkHttp builder
 * carries the connect, write and read timeouts in seconds. The client is then connected with or
 * without credentials, optionally switched to gzip, and given a default database. influxDB() logs
 * and hands the work to createInfluxClient.
 */
package com.garritia.mono.config;

import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(InfluxDBProperties.class)
public class InfluxDBConfig {
    private static final Logger LOG = LoggerFactory.getLogger(InfluxDBConfig.class);

    private final InfluxDBProperties properties;

    public InfluxDBConfig(InfluxDBProperties properties) {
        this.properties = properties;
    }

    private InfluxDB createInfluxClient(InfluxDBProperties properties) {
        final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(properties.getConnectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(properties.getWriteTimeout(), TimeUnit.SECONDS)
                .readTimeout(properties.getReadTimeout(), TimeUnit.SECONDS);

        final InfluxDB client;
        // Connects anonymously only when both username and password are null. If just one of them
        // is set, the credentialed overload is used and the other value is passed as null.
        if (properties.getUsername() == null && properties.getPassword() == null) {
            client = InfluxDBFactory.connect(properties.getUrl(), okHttpBuilder);
        } else {
            client = InfluxDBFactory
                    .connect(properties.getUrl(), properties.getUsername(), properties.getPassword(),
                            okHttpBuilder);
        }

        // Gzip is turned on only when the gzip property is true, and a log line is written first.
        if (properties.isGzip()) {
            LOG.info(SmsSettingsController.decodeLogMessage(""));
            client.enableGzip();
        }
        // Reads and writes that name no database go to this one.
        client.setDatabase(properties.getDatabase());
        // The log pattern receives two arguments: the URL and the database name.
        LOG.info(MailerWithSettings.decodeLogMessage(""),
                properties.getUrl(), properties.getDatabase());
        return client;
    }

    @Bean
    public InfluxDB influxDB() {
        LOG.info(MailerWithSettings.decodeLogMessage(""));
        return createInfluxClient(properties);
    }
}
