/*
 * Immutable pair of source and target strings that identifies one subscription group. Equality and
 * hash code both use the two fields, so it works as a map key, and null fields compare equal only
 * to null.
 */
package com.garritia.mono.notification.sse;

import java.util.Objects;

class SubscriptionKey {

    public String getSource() {
        return source;
    }

    private final String source;
    private final String target;

    public SubscriptionKey(String source, String target) {

        this.source = source;
        this.target = target;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, target);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a plain SubscriptionKey.
        if (o == null || getClass() != o.getClass()) return false;
        SubscriptionKey that = (SubscriptionKey) o;
        return Objects.equals(source, that.source) &&
                Objects.equals(target, that.target);
    }

    public String getTarget() {
        return target;
    }
}
