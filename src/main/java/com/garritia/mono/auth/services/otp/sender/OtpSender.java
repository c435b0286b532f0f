/*
 * Channel-neutral entry point for delivering a one-time code; the shown implementations treat to
 * as the code and toAddress as the destination.
 */
package com.garritia.mono.auth.services.otp.sender;

public interface OtpSender {

    void send(String from, String to, String toAddress);
}
