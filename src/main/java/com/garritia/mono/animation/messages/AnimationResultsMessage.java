/*
 * Carries the outcome of one animation evaluation back to its requester: a callback id and a send
 * id, the animation id, a map of results keyed by integer, and an error flag with its message.
 * Every field has a getter and a setter, so the object can be built in one constructor call or
 * filled field by field.
 */
package com.garritia.mono.animation.messages;

import java.util.Map;

public class AnimationResultsMessage {
    private String callbackId;
    private Integer animationId;
    private Map<Integer,Object> results;
    private String sendId;
    private String errorMessage;
    private boolean isError;
    
	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	/**
	 * The parameter order puts isError before sendId and errorMessage, unlike the field order, so
	 * positional callers must follow this signature. The results map is stored by reference as
	 * given.
	 */
	public AnimationResultsMessage(String callbackId, Integer animationId, Map<Integer,Object> results, boolean isError, String sendId, String errorMessage){
		this.callbackId = callbackId;
		this.animationId = animationId;
		this.results = results;
		this.isError = isError;
		this.sendId = sendId;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getSendId() {
		return sendId;
	}

	public Map<Integer,Object> getResults() {
		return results;
	}

	public void setIsError(boolean isError) {
		this.isError = isError;
	}

	public void setResults(Map<Integer,Object> results) {
		this.results = results;
	}

	public Integer getAnimationId() {
		return animationId;
	}

	public void setAnimationId(Integer animationId) {
		this.animationId = animationId;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public boolean getIsError() {
		return isError;
	}
		
}
