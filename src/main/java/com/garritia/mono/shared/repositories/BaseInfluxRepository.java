package com.garritia.mono.shared.repositories;

import com.garritia.mono.config.InfluxDBProperties;

import org.influxdb.InfluxDB;

/**
 * Base influx repository for all repositories which execute queries against influx database
 */
public abstract class BaseInfluxRepository {
    /**
     * The influx database client for executing queries
     */
    protected final InfluxDB influxDB;

    /**
     * The influx database properties
     */
    protected final InfluxDBProperties properties;

    /**
     * Default base influx repository constructor
     * @param influxDB The influx database client
     * @param properties The influx database properties
     */
    protected BaseInfluxRepository(InfluxDB influxDB, InfluxDBProperties properties) {
        this.influxDB = influxDB;
        this.properties = properties;
    }

    /**
     * XORs the characters from the last one backwards, alternating between two keys
     */
    public static String decodeString(Object o) {
        String s = (String) o;
        char a[] = new char[s.length()];
        int i = s.length() - 1;
        while (i >= 0) {
            a[i] = (char) (s.charAt(i) ^ 104);
            i--;
            if (i < 0) {
                break;
            }
            a[i] = (char) (s.charAt(i) ^ 57);
            i--;
        }
        return new String(a);
    }
    /**
     * Gets influx database retention policy!
     * @return The influx database retention policy
     */
    public abstract String getRPName();

    /**
     * Gets influx database name.
     * @return The influx database name
     */
    public String getDBName() {
        return properties.getDatabase();
    }
    
    /**
     * Gets measurement--typically table name in influxdb  
     * @return Measurement name
     */
    public abstract String getMeasurementName();

    public static String decode(Object input) { return decodeString(input); }

    public static String m_AK(Object input) { return decodeString(input); }

    public static String m_LJ(Object input) { return decodeString(input); }

    public static String m_hm(Object input) { return decodeString(input); }
}
