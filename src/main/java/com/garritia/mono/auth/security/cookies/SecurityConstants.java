package com.garritia.mono.auth.security.cookies;

public class SecurityConstants {

    /** response output message */
    public static final String message = "message";
    /** response output statusCode */
    public static final String statusCode = "statusCode";
    /** response output status */
    public static final String status = "status";

    /** Unauthorized */
    public static final String unauthorized = "Unauthorized";
    /** Forbidden */
    public static final String forbidden = "Forbidden";

    public static final String contentType = "Content-Type";
    public static final String setCookie = "Set-Cookie";
    public static final String location = "Location";

    /** application/json */
    public static final String jsonContentType = "application/json";
    /** access_token cookie name */
    public static final String accessTokenCookie = "ins_access_token";
    /** refresh_token cookie name */
    public static final String refreshTokenCookie = "ins_refresh_token";
    /** expire-seconds */
    public static final String expireSeconds = "expire-seconds";

    /** X-Space */
    public static final String spaceHeader = "X-Space";
    /** spaces */
    public static final String spaces = "spaces";
    /** activeSpace */
    public static final String activeSpace = "activeSpace";

    private SecurityConstants() {
        super();
    }

    /**
     * Decodes an obfuscated string by XOR-ing its characters with two alternating keys,
     * starting from the last character.
     */
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            int key = (length - 1 - i) % 2 == 0 ? 29 : 86;
            chars[i] = (char) (text.charAt(i) ^ key);
        }
        return new String(chars);
    }

    public static String getPathTemplate(Object input) { return decode(input); }

    public static String m_KDa(Object input) { return decode(input); }

    public static String unscramble(Object input) { return decode(input); }
}
