/*
 * Value key pairing a subject id with a space name, used to index sessions in the registry maps.
 */
package com.garritia.mono.notification.registry;

import java.util.Objects;

class SubscriptionKey {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes exactly means a subclass instance never equals a SubscriptionKey;
        // Objects.equals and Objects.hash let either field be null.
        if (o == null || getClass() != o.getClass()) return false;
        SubscriptionKey that = (SubscriptionKey) o;
        return Objects.equals(subjectId, that.subjectId) && Objects.equals(spaceName, that.spaceName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subjectId, spaceName);
    }

    public SubscriptionKey(String subjectId, String spaceName) {
        this.subjectId = subjectId;
        this.spaceName = spaceName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    private final String subjectId;
    private final String spaceName;
}
