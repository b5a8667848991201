/*
 * Tests fixed ZoneRules built from one offset. They must return that offset for every instant and
 * local time, have no transition, and print as FixedRules followed by the offset id. They must
 * also equal any fixed OffsetProvider with the same offset, stay equal through Java serialization,
 * and refuse a null offset with a message that names it.
 */
package app.time.rules;

import static org.junit.Assert.*;

import app.time.core.Instant;
import app.time.core.LocalDateTime;
import app.time.core.ZoneOffset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

import org.junit.Test;

public class ZoneRulesTest {

    private static final ZoneOffset PLUS_TWO = ZoneOffset.ofTotalSeconds(7200);
    private static final LocalDateTime NOON = LocalDateTime.of(2026, 12, 16, 12, 0);

    /**
     * Builds a stub provider so equality can be checked against a type other than ZoneRules. Both
     * of its answers come straight from the arguments.
     */
    private static OffsetProvider provider(boolean fixed, ZoneOffset offset) {
        return new OffsetProvider() {
            public ZoneOffset getOffset(Instant instant) {
                return offset;
            }

            public boolean isFixedOffset() {
                return fixed;
            }
        };
    }

    @Test
    public void fixedRulesAnswerTheirOffsetEverywhere() {
        ZoneRules rules = ZoneRules.of(PLUS_TWO);
        assertEquals(PLUS_TWO, rules.getOffset(Instant.EPOCH));
        assertEquals(PLUS_TWO, rules.getOffset(Instant.ofEpochSecond(1_800_000_000L)));
        // Under fixed rules a local time has exactly one valid offset, so the list holds only
        // +02:00.
        assertEquals(Collections.singletonList(PLUS_TWO), rules.getValidOffsets(NOON));
        assertTrue(rules.isValidOffset(NOON, ZoneOffset.ofTotalSeconds(7200)));
        assertFalse(rules.isValidOffset(NOON, ZoneOffset.ofTotalSeconds(3600)));
        assertTrue(rules.isFixedOffset());
        assertNull(rules.getTransition(NOON));
        // 7200 seconds prints as +02:00 through ZoneOffset.toString.
        assertEquals("FixedRules:+02:00", rules.toString());
    }

    @Test
    public void equalToFixedRulesAtTheSameOffsetAlsoAfterSerialization() throws Exception {
        ZoneRules rules = ZoneRules.of(PLUS_TWO);
        assertEquals(rules, ZoneRules.of(ZoneOffset.ofTotalSeconds(7200)));
        assertEquals(rules, provider(true, PLUS_TWO));
        assertNotEquals(rules, provider(true, ZoneOffset.ofTotalSeconds(3600)));
        // The offset is the same here but the provider is not fixed, so equality must depend on
        // fixedness as well as on the offset.
        assertNotEquals(rules, provider(false, PLUS_TWO));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(rules);
        }
        // Reading the bytes back must produce rules equal to the original.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(rules, in.readObject());
        }
    }

    @Test
    public void nullOffsetIsRefusedByName() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> ZoneRules.of(null));
        assertTrue(e.getMessage().contains("offset"));
    }
}
