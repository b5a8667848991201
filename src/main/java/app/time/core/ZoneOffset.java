/*
 * Represents an offset from UTC as a single total of seconds, and that one number drives equality,
 * hashing and the printed id. toString gives Z for zero, otherwise a sign and two-digit hours and
 * minutes, adding a seconds part only when the seconds are not zero. The class is Serializable, so
 * an offset can be written out as part of a larger object graph.
 */
package app.time.core;

import java.io.Serializable;

public final class ZoneOffset implements Serializable {

    private final int totalSeconds;

    private ZoneOffset(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public static ZoneOffset ofTotalSeconds(int totalSeconds) {
        return new ZoneOffset(totalSeconds);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ZoneOffset && ((ZoneOffset) obj).totalSeconds == this.totalSeconds;
    }

    @Override
    public int hashCode() {
        return this.totalSeconds;
    }

    @Override
    public String toString() {
        if (this.totalSeconds == 0) {
            return "Z";
        }
        int seconds = Math.abs(this.totalSeconds);
        // For -5430 seconds: the absolute value is 5430, which gives 1 hour (5430 / 3600) and 30
        // minutes (90 % 60), so the id is -01:30. The 30 leftover seconds then add :30, giving
        // -01:30:30.
        String id = String.format("%s%02d:%02d", this.totalSeconds < 0 ? "-" : "+", seconds / 3600, seconds / 60 % 60);
        return seconds % 60 == 0 ? id : id + String.format(":%02d", seconds % 60);
    }
}
