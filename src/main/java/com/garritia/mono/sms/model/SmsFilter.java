package com.garritia.mono.sms.model;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Filter of the sent sms messages; a field left empty does not filter.
 */
@Getter
@Setter
public class SmsFilter {

    private String provider;

    private String phone;

    private String username;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date onDateSt;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date offDateEn;
}
