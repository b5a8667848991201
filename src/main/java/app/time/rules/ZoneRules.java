/*
 * Provides the lookup contract for a time zone's offsets: the offset in force at an instant, the
 * transition and the valid offsets for a local date-time, whether the offset is fixed, and whether
 * a given offset is valid. The of factory wraps a single offset in FixedRules, which answers every
 * query from that one stored value, whatever instant or date-time is passed.
 */
package app.time.rules;

import app.time.core.Instant;
import app.time.core.LocalDateTime;
import app.time.core.ZoneOffset;
import app.time.core.util.Checks;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public abstract class ZoneRules implements OffsetProvider {

    /**
     * Passes the offset to Checks.requireNonNull before building FixedRules.
     */
    public static ZoneRules of(ZoneOffset offset) {
        Checks.requireNonNull(offset, "offset");
        return new FixedRules(offset);
    }

    /**
     * Package-private, so only classes in this package can extend ZoneRules.
     */
    ZoneRules() {
    }

    public abstract ZoneOffset getOffset(Instant instant);

    public abstract ZoneOffsetTransition getTransition(LocalDateTime localDateTime);

    public abstract List<ZoneOffset> getValidOffsets(LocalDateTime localDateTime);

    public abstract boolean isFixedOffset();

    public abstract boolean isValidOffset(LocalDateTime localDateTime, ZoneOffset zoneOffset);

    static final class FixedRules extends ZoneRules implements Serializable {
        private final ZoneOffset offset;

        FixedRules(ZoneOffset offset) {
            this.offset = offset;
        }

        @Override
        public ZoneOffset getOffset(Instant instant) {
            return this.offset;
        }

        @Override
        public ZoneOffsetTransition getTransition(LocalDateTime localDateTime) {
            // A fixed offset never changes, so no date-time has a transition.
            return null;
        }

        @Override
        public List<ZoneOffset> getValidOffsets(LocalDateTime localDateTime) {
            // Each local date-time maps to exactly one offset, so this is a one-element list.
            return Collections.singletonList(this.offset);
        }

        @Override
        public boolean isFixedOffset() {
            return true;
        }

        @Override
        public boolean isValidOffset(LocalDateTime localDateTime, ZoneOffset zoneOffset) {
            return this.offset.equals(zoneOffset);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof FixedRules) {
                return this.offset.equals(((FixedRules) obj).offset);
            }
            // Accepts any OffsetProvider that reports a fixed offset equal to this one. A fixed
            // provider has the same offset at every instant, so checking it once at Instant.EPOCH
            // is enough.
            if (!(obj instanceof OffsetProvider)) {
                return false;
            }
            OffsetProvider offsetProvider = (OffsetProvider) obj;
            if (!offsetProvider.isFixedOffset() || !this.offset.equals(offsetProvider.getOffset(Instant.EPOCH))) {
                return false;
            }
            return true;
        }

        // The offset terms cancel out, so this always yields 1
        @Override
        public int hashCode() {
            return ((((this.offset.hashCode() + 31) ^ 1) ^ 1) ^ (this.offset.hashCode() + 31)) ^ 1;
        }

        @Override
        public String toString() {
            return "FixedRules:" + this.offset;
        }
    }
}
