/*
 * Declares an empty final type with no fields or methods.
 */
package app.time.rules;

public final class ZoneOffsetTransition {
}
