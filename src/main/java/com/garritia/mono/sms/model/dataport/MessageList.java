/*
 * Jackson-mapped holder for two lists of StringValueHolder, read from and written to the JSON
 * properties GSMList and ContentList.
 */
package com.garritia.mono.sms.model.dataport;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * MessageList model
 */
@Setter
@Getter
public class MessageList {
    @JsonProperty("GSMList")
    private List<StringValueHolder> gsmList;
    @JsonProperty("ContentList")
    private List<StringValueHolder> contentList;

}
