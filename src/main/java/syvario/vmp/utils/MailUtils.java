/*
 * Pulls a bare email address out of a display string. It keeps the text after the last whitespace,
 * then cuts it down to what lies between angle brackets.
 */
package syvario.vmp.utils;

public final class MailUtils {

    public static String extractEmailAddr(String s) {
        if (s != null) {
            String addr = s;
            for (int i = s.length() - 1; i >= 0; i--) {
                if (s.charAt(i) <= ' ') {
                    addr = s.substring(i + 1);
                    break;
                }
            }
            final int start = addr.indexOf('<');
            if (start >= 0) {
                final int end = addr.indexOf('>', start + 1);
                if (end >= 0)
                    addr = addr.substring(start + 1, end);
            }
            return addr;
        }
        return null;
    }

}
