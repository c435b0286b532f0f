/*
 * Builds the OpenAPI description and an API group for springdoc, only when the dev profile is
 * active. Titles, descriptions, links and scheme names come from ApiDocLabels.label and
 * SystemCommandException.decodeText, and the version comes from the injected AppVersion. Two
 * API-key schemes are declared, one sent in a cookie and one in a header, and both are then listed
 * in one global requirement. The class also has its own XOR helper, with keys different from those
 * in BrokerProperties.
 */
package com.garritia.mono.config;

import com.garritia.mono.AppVersion;
import com.garritia.mono.auth.security.support.ApiDocLabels;
import com.garritia.mono.system.exceptions.SystemCommandException;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Contact;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.security.SecurityRequirement;
import io.swagger.v3.oas.models.security.SecurityScheme;

import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile("dev")
public class SwaggerConfig {

    /**
     * Read once when the OpenAPI bean is built, so the document shows the version known at
     * startup.
     */
    private final AppVersion versionHolder;

    @Bean
    public OpenAPI openAPI() {
        ApiDocLabels.label("");
        SystemCommandException.decodeText("");
        // Each addSecuritySchemes key must equal a name passed to addList below, or the
        // requirement points at an undefined scheme. Both names sit in one SecurityRequirement,
        // which under OpenAPI means the two schemes apply together, not as alternatives.
        return new OpenAPI()
                .info(new Info()
                        .title(ApiDocLabels.label(""))
                        .description(SystemCommandException.decodeText(""))
                        .version(versionHolder.getVersion())
                        .contact(new Contact()
                                .name("")
                                .url(ApiDocLabels.label(""))
                                .email(SystemCommandException.decodeText(""))))
                .components(new Components()
                        .addSecuritySchemes(ApiDocLabels.label(""),
                                new SecurityScheme()
                                        .name("")
                                        .type(SecurityScheme.Type.APIKEY)
                                        .in(SecurityScheme.In.COOKIE)
                                        .description(SystemCommandException.decodeText("")))
                        .addSecuritySchemes(ApiDocLabels.label(""),
                                new SecurityScheme()
                                        .name("")
                                        .type(SecurityScheme.Type.APIKEY)
                                        .in(SecurityScheme.In.HEADER)
                                        .description(SystemCommandException.decodeText(""))))
                .addSecurityItem(new SecurityRequirement()
                        .addList(ApiDocLabels.label(""))
                        .addList(SystemCommandException.decodeText("")));
    }

    /**
     * Spring supplies the AppVersion bean through this constructor when it creates the
     * configuration.
     */
    public SwaggerConfig(AppVersion versionHolder) {
        this.versionHolder = versionHolder;
    }


    @Bean
    public GroupedOpenApi publicApi() {
        // Only paths matching the pattern passed to pathsToMatch appear in this group.
        return GroupedOpenApi.builder().group(ApiDocLabels.label("")).pathsToMatch(SystemCommandException.decodeText("")).build();
    }

    // XOR-decodes the string from its last character backwards, alternating two keys.
    public static String decodeString(Object obj) {
        // Same backward walk as BrokerProperties.decodeString but with this class's keys; the cast
        // fails on non-String input, and null fails on length().
        String s = (String) obj;
        int length = s.length();
        char[] chars = new char[length];
        int firstKey = 120;
        int secondKey = 63;
        // For length 3, indexes 2 and 0 use firstKey and index 1 uses secondKey; the odd length
        // ends the loop at the break.
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ firstKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (s.charAt(i) ^ secondKey);
            i--;
        }
        return new String(chars);
    }

    /**
     * Alias that returns exactly what decodeString returns.
     */
    public static String decode(Object input) { return decodeString(input); }
}
