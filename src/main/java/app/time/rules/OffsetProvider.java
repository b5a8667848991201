/*
 * Lets a source answer the offset for an instant and report whether it is fixed.
 */
package app.time.rules;

import app.time.core.Instant;
import app.time.core.ZoneOffset;

public interface OffsetProvider {

    ZoneOffset getOffset(Instant instant);

    boolean isFixedOffset();
}
