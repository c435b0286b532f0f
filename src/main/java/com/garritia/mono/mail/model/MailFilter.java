/*
 * Holds sender, recipient, subject and a start and end date as plain mutable properties, with the
 * dates bound from text in the yyyy-MM-dd HH:mm:ss pattern. Apart from that it offers a static
 * decoder, reached through five alias methods that all delegate to decode.
 */
package com.garritia.mono.mail.model;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

public class MailFilter {
	private String from;
	private String to;
	private String subject;
	/**
	 * start date for filter
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")	
	private Date onDateSt;
	
	/**
	 * end date for filter
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")	
	private Date offDateEn;
		
	public Date getOnDateSt() {
		return onDateSt;
	}
	public void setOnDateSt(Date onDateSt) {
		this.onDateSt = onDateSt;
	}
	public Date getOffDateEn() {
		return offDateEn;
	}
	public void setOffDateEn(Date offDateEn) {
		this.offDateEn = offDateEn;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * Decodes a string by XOR-ing its characters from the end with two alternating keys.
	 */
	public static String decode(Object encoded) {
		String value = (String) encoded;
		int length = value.length();
		char[] chars = new char[length];
		// Same backward walk as LogConfig.decode but with keys 99 and 15: the last character takes
		// 99, the one before it takes 15, and the keys keep alternating.
		int index = length - 1;
		while (index >= 0) {
			chars[index] = (char) (value.charAt(index) ^ 99);
			index--;
			// Stops an odd-length string once index 0 is done, so charAt is never called with -1.
			if (index < 0) {
				break;
			}
			chars[index] = (char) (value.charAt(index) ^ 15);
			index--;
		}
		return new String(chars);
	}

	public static String decodeString(Object input) {
		return decode(input);
	}

	public static String decodeText(Object input) {
		return decode(input);
	}

	public static String m_Yj(Object input) {
		return decode(input);
	}

	public static String m_sea(Object input) {
		return decode(input);
	}

	public static String unscrambleValue(Object input) {
		return decode(input);
	}
}
