/*
 * Parses a line-based text protocol of key=value fields, grouped into records that each end with a
 * bare EOR line, from a stream or a byte range. Bytes are scanned one at a time into growable key,
 * value and raw-text buffers. Completed fields go into a shared map, and flushData hands that map,
 * its $REC_TYPE and the raw text to the RecordsListener, then clears them. Values are URL-decoded
 * unless they start with '?', and a listener that returns false stops the scan.
 */
package syvario.vmp.core.network.proto;

import java.util.HashMap;
import java.util.Map;

import syvario.vmp.core.network.NetworkQuery;

public class RecordsParser
{
    private NetworkQuery q;
    private RecordsListener listener;
    /**
     * Growable char buffers for the current key, value and raw record text; each has a fill length
     * and a capacity and grows by 256 chars when full.
     */
    private char[] key;
    private int keyLength;
    private int keyBufLength;
    private char[] value;
    private int valueLength;
    private int valueBufLength;
    private char[] rawData;
    private int rawDataLength;
    private int rawDataBufLength;
    /**
     * Fields of the record being built; this same map is passed to the listener and cleared right
     * after it returns, so a listener must copy anything it keeps.
     */
    private Map<String, String> data;
    /**
     * True until an '=' is seen on the current line; after that, bytes go to the value.
     */
    private boolean isKey;

    /**
     * Reads the stream through a 1024-byte buffer until end of stream or until the listener
     * returns false; a null stream or listener produces no callbacks.
     */
    public static void parse(java.io.InputStream stream, NetworkQuery q, RecordsListener listener) throws Exception
    {
        if (stream != null && listener != null)
        {
            RecordsParser p = new RecordsParser(q, listener);
            p.parse(stream, null, 0, 0);
        }
    }

    public static void parse(String text, NetworkQuery q, RecordsListener listener) throws Exception
    {
        if (text != null && listener != null)
        {
            RecordsParser p = new RecordsParser(q, listener);
            // getBytes uses the platform default charset, and the scanner skips non-ASCII bytes,
            // so only ASCII and %-escaped text get through.
            byte[] data = text.getBytes();
            p.parse(null, data, 0, data.length);
        }
    }

    public static void parse(byte[] data, int offs, int len, NetworkQuery q, RecordsListener listener) throws Exception
    {
        if (data != null && listener != null)
        {
            RecordsParser p = new RecordsParser(q, listener);
            p.parse(null, data, offs, len);
        }
    }

    private RecordsParser(NetworkQuery q, RecordsListener listener)
    {
        this.q = q;
        this.listener = listener;
        key = new char[64];
        keyLength = 0;
        keyBufLength = key.length;
        value = new char[128];
        valueLength = 0;
        valueBufLength = value.length;
        rawData = new char[256];
        rawDataLength = 0;
        rawDataBufLength = rawData.length;
        data = new HashMap<String, String>();
        isKey = true;
    }

    /**
     * An empty value is stored as ""; a repeated key within one record replaces the earlier value.
     */
    private void processField() throws Exception
    {
        String k = new String(key, 0, keyLength);
        String v = new String(value, 0, valueLength);
        data.put(k, v);
    }

    /**
     * Returns the listener's verdict, or true when the record is empty; the raw text is reset
     * either way, so lines before an EOR with no fields never reach any listener.
     */
    private boolean flushData() throws Exception
    {
        boolean res = true;
        if (data.size() > 0)
        {
            if (listener != null)
            {
                String recordType = data.get("$REC_TYPE");
                res = listener.recordParsed(q, recordType != null ? recordType : "", data, new String(rawData, 0, rawDataLength));
            }
            data.clear();
        }
        rawDataLength = 0;
        return res;
    }

    // a line consisting of the key "EOR" ends the current record
    private boolean isKeyEOR()
    {
        return keyLength == 3 && key[0] == 'E' && key[1] == 'O' && key[2] == 'R';
    }

    private void parse(java.io.InputStream stream, byte[] data, int offs, int len) throws Exception
    {
        boolean canContinue = true;
        boolean isValuePlain = false;
        int encodedValueCharIndex = -1;
        int encodedValueChar = 0;
        int valueUtfCharsLeft = 0;
        int valueUtfChar = 0;

        int pos, endPos;
        if (stream != null)
        {
            data = new byte[1024];
            pos = 0;
            endPos = 0;
        }
        else
            {
            pos = offs;
            endPos = offs + len;
        }

        int dataLen = data.length;
        while (canContinue)
        {
            if (pos >= endPos)
            {
                if (stream != null)
                {
                    // All bytes before pos have been consumed, so reading restarts at the front
                    // once the buffer end is reached.
                    if (pos >= dataLen)
                        pos = 0;
                    int dataRead = stream.read(data, pos, dataLen - pos);
                    if (dataRead < 0) break;
                    // A zero-length read loops back to read again rather than ending the parse.
                    if (dataRead == 0) continue;
                    endPos = pos + dataRead;
                }
                else
                    break;
            }

            int c = data[pos];
            pos++;

            // Bytes with the high bit set are negative as Java bytes and are skipped entirely, not
            // even kept in the raw text.
            if (c >= 0)
            {
                if (rawDataLength >= rawDataBufLength)
                {
                    rawDataBufLength += 256;
                    char[] tmp = new char[rawDataBufLength];
                    System.arraycopy(rawData, 0, tmp, 0, rawDataLength);
                    rawData = tmp;
                }
                rawData[rawDataLength] = (char)c;
                rawDataLength++;

                switch (c)
                {
                    // Carriage returns stay in the raw text but never reach keys or values, so
                    // CRLF and LF lines parse alike.
                    case '\r':
                        break;
                    case '\n':
                        // Without an '=', the line is ignored unless its key is exactly EOR, which
                        // flushes the record, and a false result ends the loop; with an '=', the
                        // field is stored only if the key is non-empty, so "=x" is dropped.
                        if (isKey)
                        {
                            if (isKeyEOR())
                                canContinue = flushData();
                        }
                        else if (keyLength > 0)
                            processField();
                        // Any half-finished %-escape or UTF-8 sequence is discarded at the end of
                        // the line.
                        isKey = true;
                        keyLength = 0;
                        valueLength = 0;
                        isValuePlain = false;
                        encodedValueCharIndex = -1;
                        encodedValueChar = 0;
                        valueUtfCharsLeft = 0;
                        valueUtfChar = 0;
                        break;
                    // Only the first '=' switches to the value; later ones fall through as value
                    // characters, so "a=b=c" gives key a and value "b=c".
                    case '=':
                        if (isKey)
                        {
                            isKey = false;
                            break;
                        }
                    default:
                        if (isKey)
                        {
                            // Each step appends at most one char, so growing by 256 whenever the
                            // buffer is full always leaves room.
                            if (keyLength >= keyBufLength)
                            {
                                keyBufLength += 256;
                                char[] tmp = new char[keyBufLength];
                                System.arraycopy(key, 0, tmp, 0, keyLength);
                                key = tmp;
                            }
                            key[keyLength] = (char)c;
                            keyLength++;
                        }
                        else
                        {
                            // a leading '?' marks a value stored as is, without URL decoding
                            if (valueLength == 0 && !isValuePlain)
                            {
                                // The '?' itself is not stored; after it, the rest of the line,
                                // including '%' and '+', is copied verbatim.
                                isValuePlain = (c == '?') ? true : false;
                                if (isValuePlain)
                                    break;
                            }

                            if (valueLength >= valueBufLength)
                            {
                                valueBufLength += 256;
                                char[] tmp = new char[valueBufLength];
                                System.arraycopy(value, 0, tmp, 0, valueLength);
                                value = tmp;
                            }

                            if (isValuePlain)
                            {
                                value[valueLength] = (char)c;
                                valueLength++;
                            }
                            else
                                switch (encodedValueCharIndex)
                                {
                                    case -1:
                                        if (c == '%')
                                            encodedValueCharIndex = 0;
                                        else
                                        {
                                            // Form encoding: '+' decodes to a space.
                                            if (c == '+') c = ' ';
                                            value[valueLength] = (char)c;
                                            valueLength++;
                                        }
                                        break;
                                    // The first hex digit of a %XX escape becomes the high nibble;
                                    // any non-hex character counts as 0.
                                    case 0:
                                        if (c >= '0' && c <= '9')
                                            c -= '0';
                                        else if (c >= 'a' && c <= 'f')
                                            c = 10 + (byte)(c - 'a');
                                        else if (c >= 'A' && c <= 'F')
                                            c = 10 + (byte)(c - 'A');
                                        else
                                            c = 0;
                                        encodedValueChar = (c << 4);
                                        encodedValueCharIndex++;
                                        break;
                                    case 1:
                                        if (c >= '0' && c <= '9')
                                            c -= '0';
                                        else if (c >= 'a' && c <= 'f')
                                            c = 10 + (byte)(c - 'a');
                                        else if (c >= 'A' && c <= 'F')
                                            c = 10 + (byte)(c - 'A');
                                        else
                                            c = 0;
                                        // The second digit completes the byte, e.g. "%41" gives 4
                                        // << 4 | 1 = 0x41, 'A'.
                                        encodedValueChar |= c;
                                        encodedValueCharIndex = -1;
                                        // escaped bytes above 0x7F are joined as UTF-8 sequences of up to three bytes
                                        if (encodedValueChar <= 0x7F)
                                        {
                                            value[valueLength] = (char)encodedValueChar;
                                            valueLength++;
                                            valueUtfCharsLeft = 0;
                                        }
                                        else
                                        {
                                            // Inside a sequence, each 10xxxxxx byte adds six bits,
                                            // e.g. "%C3%A9" gives 0x03 << 6 | 0x29 = 0xE9, 'é';
                                            // any other byte abandons the sequence and is itself
                                            // dropped.
                                            if (valueUtfCharsLeft > 0)
                                            {
                                                if (valueUtfCharsLeft > 0 && (encodedValueChar & 0xC0) == 0x80)
                                                {
                                                    valueUtfCharsLeft--;
                                                    valueUtfChar <<= 6;
                                                    valueUtfChar |= (encodedValueChar & 0x3F);
                                                    if (valueUtfCharsLeft == 0)
                                                    {
                                                        value[valueLength] = (char)valueUtfChar;
                                                        valueLength++;
                                                    }
                                                }
                                                else
                                                    valueUtfCharsLeft = 0;
                                            }
                                            else if ((encodedValueChar & 0xE0) == 0xC0)
                                            {
                                                // A 110xxxxx lead byte expects one continuation and
                                                // keeps its low five bits; a 1110xxxx lead expects
                                                // two, so "%E2%82%AC" builds 0x20AC. Lone
                                                // continuation bytes and four-byte leads are
                                                // dropped.
                                                valueUtfCharsLeft = 1;
                                                valueUtfChar = (encodedValueChar & 0x1F);
                                            }
                                            else if ((encodedValueChar & 0xF0) == 0xE0)
                                            {
                                                valueUtfCharsLeft = 2;
                                                valueUtfChar = (encodedValueChar & 0x0F);
                                            }
                                        }
                                        break;
                                }
                        }
                        break;
                }
            }
        }

        // An unterminated last line still counts as a field if it had an '=' and a non-empty key,
        // unless that key is EOR.
        if (!isKey && keyLength > 0 && !isKeyEOR())
            processField();
        // Flushes a record left open without a trailing EOR; the listener's result is ignored
        // because parsing ends here anyway.
        flushData();
    }
}
