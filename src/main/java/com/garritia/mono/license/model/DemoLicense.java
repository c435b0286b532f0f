/*
 * License subtype with no extra fields, returning a fixed decoded type label.
 */
package com.garritia.mono.license.model;

import com.garritia.mono.mail.model.MailFilter;

public final class DemoLicense extends License {
    @Override
    public String getType() {
        return MailFilter.decodeText("");
    }
}
