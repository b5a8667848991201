/*
 * Holds a year, month, day, hour and minute as an immutable value built only through of, which
 * stores each field as given with no range checks.
 */
package app.time.core;

public final class LocalDateTime {

    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;

    private LocalDateTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public static LocalDateTime of(int year, int month, int day, int hour, int minute) {
        return new LocalDateTime(year, month, day, hour, minute);
    }
}
