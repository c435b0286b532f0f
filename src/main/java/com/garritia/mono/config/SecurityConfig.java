package com.garritia.mono.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.spel.spi.EvaluationContextExtension;

@Configuration
public class SecurityConfig {

    @Bean
    EvaluationContextExtension securityExtension() {
        return new SecurityExtension();
    }

    // Decodes an XOR-scrambled string, alternating two keys from the last character backwards
    public static String decode(Object input) {
        String text = (String) input;
        int lastKey = 22;
        int nextKey = 111;
        char[] chars = new char[text.length()];

        for (int i = chars.length - 1; i >= 0;) {
            chars[i] = (char) (text.charAt(i) ^ lastKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ nextKey);
            i--;
        }

        return new String(chars);
    }

}
