// Stand-in for the CommandValue of a later IEC 104 library release (not on Maven Central): a command value with its time tag.
package org.eclipse.neoscada.protocol.iec60870.standin;

public class CommandValue<T> {

    private final T value;

    private final long timestamp;

    public CommandValue(final T value, final long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public T getValue() {
        return this.value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public static CommandValue<Boolean> TRUE() {
        return new CommandValue<>(true, System.currentTimeMillis());
    }

    public static CommandValue<Boolean> FALSE() {
        return new CommandValue<>(false, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "[" + this.value + "@" + this.timestamp + "]";
    }
}
