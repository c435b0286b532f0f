package com.garritia.mono.system.model;

public class Stats {
	private long freePhysicalMemorySize;
	private long totalPhysicalMemorySize;

	private String totalVirtualMemorySizeStr;
	private String totalPhysicalMemorySizeStr;
	private String freePhysicalMemorySizeStr;

	private double cpuTemperature;
	private double cpuVoltage;

	private int[] fanSpeeds;

	private int threadCount;

	private long systemBootTime;

	private double processCpuLoad;
	private double systemCpuLoad;
	private long totalVirtualMemorySize;
	private long freeVirtualMemorySize;
	private long totalDiskSpace;
	private long freeDiskSpace;
	private long systemUptime;
	private long currentTime;

	private int processCount;

	private String systemUptimeStr;
	private String currentTimeStr;
	private String systemBootTimeStr;

	private String freeDiskSpaceStr;
	private String totalDiskSpaceStr;
	private String freeVirtualMemorySizeStr;

	public long getFreePhysicalMemorySize() {
		return freePhysicalMemorySize;
	}

	public void setFreePhysicalMemorySize(long freePhysicalMemorySize) {
		this.freePhysicalMemorySize = freePhysicalMemorySize;
	}

	/**
	 * Get the free physical memory size string
	 *
	 * @return the free physical memory size string
	 */
	public String getFreePhysicalMemorySizeStr() {
		return freePhysicalMemorySizeStr;
	}

	/**
	 * Set the free physical memory size string
	 *
	 * @param freePhysicalMemorySizeStr size string
	 */
	public void setFreePhysicalMemorySizeStr(String freePhysicalMemorySizeStr) {
		this.freePhysicalMemorySizeStr = freePhysicalMemorySizeStr;
	}

	/**
	 * Get free virtual memory size
	 *
	 * @return the free virtual memory size
	 */
	public long getFreeVirtualMemorySize() {
		return freeVirtualMemorySize;
	}

	/**
	 * Sets free virtual memory size
	 *
	 * @param freeVirtualMemorySize virtual memory size
	 */
	public void setFreeVirtualMemorySize(long freeVirtualMemorySize) {
		this.freeVirtualMemorySize = freeVirtualMemorySize;
	}

	/**
	 * Gets free virtual memory size string
	 *
	 * @return the free virtual memory size string
	 */
	public String getFreeVirtualMemorySizeStr() {
		return freeVirtualMemorySizeStr;
	}

	/**
	 * Sets free virtual memory size string
	 *
	 * @param freeVirtualMemorySizeStr the free virtual memory size string
	 */
	public void setFreeVirtualMemorySizeStr(String freeVirtualMemorySizeStr) {
		this.freeVirtualMemorySizeStr = freeVirtualMemorySizeStr;
	}

	/**
	 * Gets total physical memory size
	 *
	 * @return the total physical memory size
	 */
	public long getTotalPhysicalMemorySize() {
		return totalPhysicalMemorySize;
	}

	/**
	 * Sets total physical memory size
	 *
	 * @param totalPhysicalMemorySize the total physical memory size
	 */
	public void setTotalPhysicalMemorySize(long totalPhysicalMemorySize) {
		this.totalPhysicalMemorySize = totalPhysicalMemorySize;
	}

	/**
	 * Gets total physical memory size string
	 *
	 * @return the total physical memory size string
	 */
	public String getTotalPhysicalMemorySizeStr() {
		return totalPhysicalMemorySizeStr;
	}

	/**
	 * Sets total physical memory size str
	 *
	 * @param totalPhysicalMemorySizeStr the total physical memory size str
	 */
	public void setTotalPhysicalMemorySizeStr(String totalPhysicalMemorySizeStr) {
		this.totalPhysicalMemorySizeStr = totalPhysicalMemorySizeStr;
	}

	/**
	 * Gets total virtual memory size
	 *
	 * @return the total virtual memory size
	 */
	public long getTotalVirtualMemorySize() {
		return totalVirtualMemorySize;
	}

	/**
	 * Sets total virtual memory size
	 *
	 * @param totalVirtualMemorySize the total virtual memory size
	 */
	public void setTotalVirtualMemorySize(long totalVirtualMemorySize) {
		this.totalVirtualMemorySize = totalVirtualMemorySize;
	}

	/**
	 * Gets total virtual memory size str
	 *
	 * @return the total virtual memory size str
	 */
	public String getTotalVirtualMemorySizeStr() {
		return totalVirtualMemorySizeStr;
	}

	/**
	 * Sets total virtual memory size str
	 *
	 * @param totalVirtualMemorySizeStr the total virtual memory size str
	 */
	public void setTotalVirtualMemorySizeStr(String totalVirtualMemorySizeStr) {
		this.totalVirtualMemorySizeStr = totalVirtualMemorySizeStr;
	}

	/**
	 * Gets total disk space
	 *
	 * @return the total disk space
	 */
	public long getTotalDiskSpace() {
		return totalDiskSpace;
	}

	/**
	 * Sets total disk space
	 *
	 * @param totalDiskSpace the total disk space
	 */
	public void setTotalDiskSpace(long totalDiskSpace) {
		this.totalDiskSpace = totalDiskSpace;
	}

	/**
	 * Gets total disk space str
	 *
	 * @return the total disk space str
	 */
	public String getTotalDiskSpaceStr() {
		return totalDiskSpaceStr;
	}

	/**
	 * Sets total disk space str
	 *
	 * @param totalDiskSpaceStr the total disk space str
	 */
	public void setTotalDiskSpaceStr(String totalDiskSpaceStr) {
		this.totalDiskSpaceStr = totalDiskSpaceStr;
	}

	/**
	 * Gets free disk space
	 *
	 * @return the free disk space
	 */
	public long getFreeDiskSpace() {
		return freeDiskSpace;
	}

	/**
	 * Sets free disk space
	 *
	 * @param freeDiskSpace the free disk space
	 */
	public void setFreeDiskSpace(long freeDiskSpace) {
		this.freeDiskSpace = freeDiskSpace;
	}

	/**
	 * Gets free disk space str
	 *
	 * @return the free disk space str
	 */
	public String getFreeDiskSpaceStr() {
		return freeDiskSpaceStr;
	}

	/**
	 * Sets free disk space str
	 *
	 * @param freeDiskSpaceStr the free disk space str
	 */
	public void setFreeDiskSpaceStr(String freeDiskSpaceStr) {
		this.freeDiskSpaceStr = freeDiskSpaceStr;
	}

	/**
	 * Gets cpu temperature
	 *
	 * @return the cpu temperature
	 */
	public double getCpuTemperature() {
		return cpuTemperature;
	}

	/**
	 * Sets cpu temperature
	 *
	 * @param cpuTemperature the cpu temperature
	 */
	public void setCpuTemperature(double cpuTemperature) {
		this.cpuTemperature = cpuTemperature;
	}

	/**
	 * Gets cpu voltage
	 *
	 * @return the cpu voltage
	 */
	public double getCpuVoltage() {
		return cpuVoltage;
	}

	/**
	 * Sets cpu voltage
	 *
	 * @param cpuVoltage the cpu voltage
	 */
	public void setCpuVoltage(double cpuVoltage) {
		this.cpuVoltage = cpuVoltage;
	}

	/**
	 * Get fan speeds array
	 *
	 * @return the fan speeds array
	 */
	public int[] getFanSpeeds() {
		return fanSpeeds;
	}

	/**
	 * Sets fan speeds array
	 *
	 * @param fanSpeeds the fan speeds array
	 */
	public void setFanSpeeds(int[] fanSpeeds) {
		this.fanSpeeds = fanSpeeds;
	}

	/**
	 * Gets system boot time
	 *
	 * @return the system boot time
	 */
	public long getSystemBootTime() {

		return systemBootTime;
	}

	/**
	 * Sets system boot time
	 *
	 * @param systemBootTime the system boot time
	 */
	public void setSystemBootTime(long systemBootTime) {
		this.systemBootTime = systemBootTime;
	}

	/**
	 * Gets system boot time str
	 *
	 * @return the system boot time str
	 */
	public String getSystemBootTimeStr() {
		return systemBootTimeStr;
	}

	/**
	 * Sets system boot time str
	 *
	 * @param systemBootTimeStr the system boot time str
	 */
	public void setSystemBootTimeStr(String systemBootTimeStr) {
		this.systemBootTimeStr = systemBootTimeStr;
	}

	/**
	 * Gets system load perc
	 *
	 * @return the system load perc
	 */
	public double getSystemCpuLoad() {
		return systemCpuLoad;
	}

	/**
	 * Sets system load perc
	 *
	 * @param systemCpuLoad the system CPU load
	 */
	public void setSystemCpuLoad(double systemCpuLoad) {
		this.systemCpuLoad = systemCpuLoad;
	}

	/**
	 * Gets process cpu load
	 *
	 * @return the process cpu load
	 */
	public double getProcessCpuLoad() {
		return processCpuLoad;
	}

	/**
	 * Sets process cpu load
	 *
	 * @param processCpuLoadPerc the process cpu load
	 */
	public void setProcessCpuLoad(double processCpuLoadPerc) {
		this.processCpuLoad = processCpuLoadPerc;
	}

	/**
	 * Gets thread count
	 *
	 * @return the thread count
	 */
	public int getThreadCount() {
		return threadCount;
	}

	/**
	 * Sets thread count
	 *
	 * @param threadCount the thread count
	 */
	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	/**
	 * Gets process count
	 *
	 * @return the process count
	 */
	public int getProcessCount() {
		return processCount;
	}

	/**
	 * Sets process count
	 *
	 * @param processCount the process count
	 */
	public void setProcessCount(int processCount) {
		this.processCount = processCount;
	}

	/**
	 * Gets system uptime
	 *
	 * @return the system uptime
	 */
	public long getSystemUptime() {
		return systemUptime;
	}

	/**
	 * Sets system uptime
	 *
	 * @param systemUptime the system uptime
	 */
	public void setSystemUptime(long systemUptime) {
		this.systemUptime = systemUptime;
	}

	/**
	 * Gets system uptime str
	 *
	 * @return the system uptime str
	 */
	public String getSystemUptimeStr() {
		return systemUptimeStr;
	}

	/**
	 * Sets system uptime str
	 *
	 * @param systemUptimeStr the system uptime str
	 */
	public void setSystemUptimeStr(String systemUptimeStr) {
		this.systemUptimeStr = systemUptimeStr;
	}

	/**
	 * Gets current date time
	 *
	 * @return the current date time
	 */
	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * Sets current datetime
	 *
	 * @param currentTime the current datetime
	 */
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Gets current datetime string
	 *
	 * @return the current datetime string
	 */
	public String getCurrentTimeStr() {
		return currentTimeStr;
	}

	/**
	 * Sets current datetime string
	 *
	 * @param currentTimeStr the current datetime string
	 */
	public void setCurrentTimeStr(String currentTimeStr) {
		this.currentTimeStr = currentTimeStr;
	}

	/**
	 * Undoes the alternating XOR mask of an embedded string, working from its last character.
	 */
	public static String decodeText(Object input) {
		String readable = (String) input;
		char[] chars = new char[readable
				.length()];
		int k = 102;

		for (int c = readable
				.length() - 1; c >= 0; --c) {
			chars[c] = (char) (readable.charAt(c) ^ 17);
			if (--c < 0) {
				break;
			}

			chars[c] = (char) (readable.charAt(c) ^ k);
		}

		return new String(chars);
	}

    public static String decode(Object input) { return decodeText(input); }

    public static String m_YA(Object input) { return decodeText(input); }

    public static String m_sea(Object input) { return decodeText(input); }
}
