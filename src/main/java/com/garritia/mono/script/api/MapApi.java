package com.garritia.mono.script.api;

public interface MapApi extends Api{

    /**
     * set garritia-map polygon color as given color.
     * @param color the color
     */
    void setMapColor(String color);

    /**
     * send data to given key to garritia map.
     * @param key garritia-map unique key
     * @param data values; the first two are sent
     * @param label the content of pop-up
     */
    void sendMapData(String key, Double[] data, String label);

    /**
     * Draw lines.
     * @param color of line
     * @param lineType type of line
     * @param key key of the lines
     * @param data line coordinates
     */
    void drawMapLines(String color, Double[][] data, String lineType, Long key);

    /**
     * find fired alarms for the project then send their status to the garritia-map
     */
    void sendMapFiredAlarmStatus();
}
