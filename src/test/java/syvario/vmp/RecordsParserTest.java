/*
 * Checks RecordsParser, which turns text into records: one field per line, "$REC_TYPE" giving the
 * record's type, "EOR" closing a record, and a listener that receives each record in turn and
 * decides whether parsing continues.
 */
package syvario.vmp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import syvario.vmp.core.network.proto.RecordsParser;

/** The record format that every reply and push of the server comes in. */
public class RecordsParserTest {

    /**
     * The listener returns true while fewer than stopAfter records have been collected. For
     * example, stopAfter 1 returns false after the first record, and parsing stops there.
     */
    static List<Map<String, String>> parse(String text, int stopAfter) throws Exception {
        List<Map<String, String>> records = new ArrayList<>();
        RecordsParser.parse(text, null, (q, type, data, raw) -> {
            // Each record is copied into its own map, and its type is added under the key "type".
            Map<String, String> r = new HashMap<>(data);
            r.put("type", type);
            records.add(r);
            return records.size() < stopAfter;
        });
        return records;
    }

    @Test
    public void recordsEndAtEorOrAtTheEndAndValuesAreDecoded() throws Exception {
        // Lines may end with CRLF or LF. "+" and %-escapes decode as UTF-8, while a value that
        // starts with "?" is kept raw without the "?". A line splits at its first "=", so "a=b"
        // survives. "=lost" and "nokey" are dropped. "Last=x" has no EOR but still forms a third
        // record, whose type is "".
        List<Map<String, String>> r = parse("$REC_TYPE=SYS\r\nStatus=OK\r\nEOR\r\n"
                + "$REC_TYPE=CHATMSG\nMessage=Caf%C3%A9+at+%E2%82%AC5\nPlain=?50%+off\nSum=a=b\n=lost\nnokey\nEmpty=\nEOR\n"
                + "Last=x", 10);
        assertEquals(3, r.size());
        assertEquals("SYS", r.get(0).get("type"));
        assertEquals("OK", r.get(0).get("Status"));
        assertEquals("Caf\u00e9 at \u20ac5", r.get(1).get("Message"));
        assertEquals("50%+off", r.get(1).get("Plain"));
        assertEquals("a=b", r.get(1).get("Sum"));
        assertEquals("", r.get(1).get("Empty"));
        assertFalse(r.get(1).containsKey("") || r.get(1).containsKey("nokey"));
        assertEquals("", r.get(2).get("type"));
        assertEquals("x", r.get(2).get("Last"));
    }

    @Test
    public void aListenerThatAnswersFalseStopsTheParse() throws Exception {
        assertEquals(1, parse("A=1\nEOR\nB=2\nEOR\n", 1).size());
    }
}
