/*
 * Converts textual status names into integer codes: 0 for OK, -1 to -5 for general failures, and
 * -100 down to -104 for service, method, command and conference errors. parse matches exact,
 * case-sensitive strings.
 */
package syvario.vmp.core.network.proto;

public class SysResponseCode
{
    /**
     * These are the names matched by parse; each one equals the name of its int constant.
     */
    private static final String STR_OK = "OK";
    private static final String STR_GENERAL_ERROR = "GENERAL_ERROR";
    private static final String STR_QUERY_EXECUTION_ERROR = "QUERY_EXECUTION_ERROR";
    private static final String STR_NO_DATA_ON_SERVER = "NO_DATA_ON_SERVER";
    private static final String STR_ACCESS_DENIED = "ACCESS_DENIED";
    private static final String STR_REJECTED = "REJECTED";
    private static final String STR_UNKNOWN_SERVICE = "UNKNOWN_SERVICE";
    private static final String STR_UNKNOWN_METHOD = "UNKNOWN_METHOD";
    private static final String STR_UNKNOWN_COMMAND = "UNKNOWN_COMMAND";
    private static final String STR_CONFERENCE_CLOSED = "CONFERENCE_CLOSED";
    private static final String STR_CONFERENCE_USER_DENIED = "CONFERENCE_USER_DENIED";

    /**
     * OK is the only non-negative code; every failure is below zero.
     */
    final public static int OK = 0;
    final public static int GENERAL_ERROR = -1;
    final public static int QUERY_EXECUTION_ERROR = -2;
    final public static int NO_DATA_ON_SERVER = -3;
    final public static int ACCESS_DENIED = -4;
    final public static int REJECTED = -5;

    /**
     * The second block sits at -100 and below, apart from the general codes -1 to -5.
     */
    final public static int UNKNOWN_SERVICE = -100;
    final public static int UNKNOWN_METHOD = -101;
    final public static int UNKNOWN_COMMAND = -102;
    final public static int CONFERENCE_CLOSED = -103;
    final public static int CONFERENCE_USER_DENIED = -104;

    /**
     * Unknown, null or differently cased strings all map to GENERAL_ERROR, so an unexpected status
     * is treated as a failure, never as success; "ok" gives -1.
     */
    public static int parse(String s)
    {
        int i;
        if (STR_OK.equals(s))
            i = OK;
        else if (STR_GENERAL_ERROR.equals(s))
            i = GENERAL_ERROR;
        else if (STR_QUERY_EXECUTION_ERROR.equals(s))
            i = QUERY_EXECUTION_ERROR;
        else if (STR_NO_DATA_ON_SERVER.equals(s))
            i = NO_DATA_ON_SERVER;
        else if (STR_ACCESS_DENIED.equals(s))
            i = ACCESS_DENIED;
        else if (STR_REJECTED.equals(s))
            i = REJECTED;
        else if (STR_UNKNOWN_SERVICE.equals(s))
            i = UNKNOWN_SERVICE;
        else if (STR_UNKNOWN_METHOD.equals(s))
            i = UNKNOWN_METHOD;
        else if (STR_UNKNOWN_COMMAND.equals(s))
            i = UNKNOWN_COMMAND;
        else if (STR_CONFERENCE_CLOSED.equals(s))
            i = CONFERENCE_CLOSED;
        else if (STR_CONFERENCE_USER_DENIED.equals(s))
            i = CONFERENCE_USER_DENIED;
        else
            i = GENERAL_ERROR;
        return i;
    }
}
