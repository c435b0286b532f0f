/*
 * Jackson-mapped request body whose fields serialize under the capitalized names in @JsonProperty;
 * Operator and Encoding are written as their enum names, and MessageList is nested as an object.
 * Seven static methods, including m_Ig, m_XF and m_bF, all forward to MailFilter.decode and do not
 * touch the fields.
 */
package com.garritia.mono.sms.model.dataport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garritia.mono.mail.model.MailFilter;

import lombok.Getter;
import lombok.Setter;

/**
 * Body of a Dataport send-sms request.
 */
@Getter
@Setter
public class DataportSendSmsRequest {

    @JsonProperty("SessionId")
    private String sessionId;

    @JsonProperty("Operator")
    private Operator operator;

    @JsonProperty("GroupId")
    private String groupId;

    @JsonProperty("Originator")
    private String originator;

    @JsonProperty("ShortNumber")
    private String shortNumber;

    @JsonProperty("Encoding")
    private Encoding encoding;

    /**
     * Dates travel as plain strings, so their format is whatever the caller sets.
     */
    @JsonProperty("SendDate")
    private String sendDate;

    @JsonProperty("DeleteDate")
    private String deleteDate;

    @JsonProperty("MessageList")
    private MessageList messageList;

    @JsonProperty("IysBrandCode")
    private String iysBrandCode;

    @JsonProperty("RecipientTypes")
    private String recipientTypes;

    @JsonProperty("MessageTypeIys")
    private String messageTypeIys;

    public static String decode(Object input) { return MailFilter.decode(input); }

    public static String decodeSheetName(Object input) { return MailFilter.decode(input); }

    public static String decodeString(Object input) { return MailFilter.decode(input); }

    public static String decodeText(Object input) { return MailFilter.decode(input); }

    public static String m_Ig(Object input) { return MailFilter.decode(input); }

    public static String m_XF(Object input) { return MailFilter.decode(input); }

    public static String m_bF(Object input) { return MailFilter.decode(input); }
}
