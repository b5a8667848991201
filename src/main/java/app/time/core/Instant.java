/*
 * Holds an immutable count of seconds since the epoch; EPOCH is the zero instant and ofEpochSecond
 * builds any other.
 */
package app.time.core;

public final class Instant {

    public static final Instant EPOCH = new Instant(0);

    private final long epochSecond;

    private Instant(long epochSecond) {
        this.epochSecond = epochSecond;
    }

    public static Instant ofEpochSecond(long epochSecond) {
        return new Instant(epochSecond);
    }
}
