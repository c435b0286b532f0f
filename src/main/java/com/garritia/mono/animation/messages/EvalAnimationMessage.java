/*
 * Holds a request to evaluate one animation: its name and numeric id, a parameters string, a
 * language string, a first-scan flag, and the callback and send ids. There is only the implicit
 * no-argument constructor, so callers fill it through setters. firstScan is a boxed Boolean and
 * stays null until set, so code reading it must allow for null.
 */
package com.garritia.mono.animation.messages;

public class EvalAnimationMessage {
	private String callbackId;
	private String animName;
	private Integer animationId;
	private String parameters;
	private String sendId;
	private Boolean firstScan;
	private String lang;

	public void setAnimationId(Integer animationId) {
		this.animationId = animationId;
	}

	public String getLang() {
		return lang;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getParameters() {
		return parameters;
	}

	public void setFirstScan(Boolean firstScan) {
		this.firstScan = firstScan;
	}

	public String getAnimName() {
		return animName;
	}

	public String getSendId() {
		return sendId;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public Integer getAnimationId() {
		return animationId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public Boolean getFirstScan() {
		return firstScan;
	}

	public void setAnimName(String animName) {
		this.animName = animName;
	}

}
