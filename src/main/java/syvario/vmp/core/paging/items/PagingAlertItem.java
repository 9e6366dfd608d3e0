/*
 * Models one paging alert in either direction; the Incoming flag, fixed at construction, decides
 * which half of the fields matters. Incoming alerts carry server, creator, open and response data,
 * while outgoing ones carry recipient arrays and send results. Time fields hold -1 until set, and
 * the timestamp checks treat only values above zero as set, so 0 also means "not happened".
 * getOutgoingStatus and isResponseExpired work out state from those times instead of storing it,
 * and toString builds a plain-text view of sender, subject and body.
 */
package syvario.vmp.core.paging.items;

import java.util.Date;

import syvario.vmp.core.data.items.IdentifiedItem;
import syvario.vmp.utils.StringUtils;

public class PagingAlertItem implements IdentifiedItem {

    /**
     * Codes returned by getOutgoingStatus; no field stores them, they are worked out from
     * SentFailTime and SentTime each time.
     */
    public final static int OUTGOING_STATUS_SEND_PENDED = 0;
    public final static int OUTGOING_STATUS_SENT = 1;
    public final static int OUTGOING_STATUS_SENDFAILED = 2;

    /**
     * Lower number means higher severity; the field below starts at SEVERITY_NORMAL only for the
     * boolean-only constructor, since every other constructor passes a severity.
     */
    public final static int SEVERITY_HIGH = 0;
    public final static int SEVERITY_NORMAL = 1;
    public final static int SEVERITY_LOW = 2;

    /**
     * Any value other than RESPONSE_TYPE_NONE makes isResponseRequired return true.
     */
    public final static int RESPONSE_TYPE_NONE = 0;
    public final static int RESPONSE_TYPE_MCR = 1;
    public final static int RESPONSE_TYPE_TEXT = 2;

    // local paging alert Id
    private int ID = -1;
    //server-side id of that alert
    private int ServerID = -1;
    /**
     * Compared against new Date().getTime() in isResponseExpired, so it is expected in
     * milliseconds since the epoch.
     */
    private long CreateTime = -1;
    private long ReceivedByDeviceTime = -1;
    private int Severity = SEVERITY_NORMAL;
    private boolean OverridePersonalAlarmSettings = false;
    // Response TTL
    private int TTL = -1;
    private boolean AllowResponseComment = false;
    private int ResponseType = RESPONSE_TYPE_NONE;
    /**
     * Length in seconds, counted from CreateTime, after which isResponseExpired reports true; zero
     * or below means it never expires.
     */
    private int ResponseInterval = -1;
    private int TotalRecipients = -1;

    private String Subject;
    private String Body;

    // Creator user identifiers
    private int CreatorUserID = -1;
    private String CreatorFirstName;
    private String CreatorMiddleName;
    private String CreatorLastName;

    // ---- INCOMING ALERT FIELDS ----
    // Time when alert was opened
    private long OpenTime = -1;

    // Time when user selected a response for this incoming alert
    private long ResponseTime = -1;

    // Time when a response was successfully sent
    private long ResponseSentTime = -1;
    // Time when response failed to be sent
    private long ResponseSentFailTime = -1;
    private String ResponseSentFailMessage;

    // --- RESPONSE ---
    // Id of the response selected by the user
    private int SelectedResponseServerID = -1;
    private String ResponseComment;
    private String TextResponse;

    // --- OUTGOING ALERT FIELDS ---
    private int[] ToUsers;
    private int[] ToDistLists;

    // Time when alert was sent
    private long SentTime = -1;
    // Time when alert failed to be sent
    private long SentFailTime = -1;
    // if the alert failed to be sent, here we keep the message
    private String SentFailMessage;

    /**
     * A plain count starting at 0, unlike the -1 used for unset IDs and times.
     */
    private int TotalResponded = 0;

    /**
     * Has no setter, so it stays as the constructor chose; toString prints the sender line only
     * when it is true.
     */
    private boolean Incoming;

    /**
     * Sets every field, including the local ID and Incoming, for an item whose whole state is
     * already known.
     */
    public PagingAlertItem ( int _ID, int _ServerID, boolean _Incoming,
                             long _CreateTime,  long _ReceivedByDeviceTime,
                             String _Subject, String _Body, int _Severity,
                             boolean _OverridePersonalAlarmSettings,
                             int _TTL, boolean _AllowResponseComment, int _ResponseType, int _ResponseInterval,
                             int _TotalRecipients, int _CreatorUserID, String _CreatorFirstName,
                             String _CreatorMiddleName, String _CreatorLastName, long _OpenTime,
                             long _ResponseTime, long _ResponseSentTime, long _ResponseSentFailTime,
                             String _ResponseSentFailMessage,
                             int _SelectedResponseServerID, String _ResponseComment, String _TextResponse,
                             int[] _ToUsers, int[] _ToDistLists, long _SentTime, long _SentFailTime,
                             String _SentFailMessage, int _TotalResponded) {
        ID = _ID;
        Incoming = _Incoming;
        ServerID = _ServerID;
        CreateTime = _CreateTime;
        ReceivedByDeviceTime = _ReceivedByDeviceTime;
        Subject = _Subject;
        Body = _Body;
        Severity = _Severity;
        OverridePersonalAlarmSettings = _OverridePersonalAlarmSettings;
        TTL = _TTL;
        AllowResponseComment = _AllowResponseComment;
        ResponseType = _ResponseType;
        ResponseInterval = _ResponseInterval;
        TotalRecipients = _TotalRecipients;
        CreatorUserID = _CreatorUserID;
        CreatorFirstName = _CreatorFirstName;
        CreatorMiddleName = _CreatorMiddleName;
        CreatorLastName = _CreatorLastName;
        OpenTime = _OpenTime;
        ResponseTime = _ResponseTime;
        ResponseSentTime = _ResponseSentTime;
        ResponseSentFailTime = _ResponseSentFailTime;
        ResponseSentFailMessage = _ResponseSentFailMessage;
        SelectedResponseServerID = _SelectedResponseServerID;
        ResponseComment = _ResponseComment;
        TextResponse = _TextResponse;
        ToUsers = _ToUsers;
        ToDistLists = _ToDistLists;
        SentTime = _SentTime;
        SentFailTime = _SentFailTime;
        SentFailMessage = _SentFailMessage;
        TotalResponded = _TotalResponded;
    }

    // Constructor for incoming alerts
    public PagingAlertItem (int _ServerID,
            long _CreateTime,
            long _ReceivedByDeviceTime,
            String _Subject,
            String _Body,
            int _Severity,
            boolean _OverridePersonalAlarmSettings,
            int _TTL,
            boolean _AllowResponseComment,
            int _ResponseType,
            int _ResponseInterval,
            int _TotalRecipients,
            int _CreatorUserID,
            String _CreatorFirstName,
            String _CreatorMiddleName,
            String _CreatorLastName) {
        // ID stays -1 and every open, response and send field keeps its default, so isOpened,
        // isResponded and isSent all start false until the setters run.
        Incoming = true;
        ServerID = _ServerID;
        CreateTime = _CreateTime;
        ReceivedByDeviceTime = _ReceivedByDeviceTime;
        Subject = _Subject;
        Body = _Body;
        Severity = _Severity;
        OverridePersonalAlarmSettings = _OverridePersonalAlarmSettings;
        TTL = _TTL;
        AllowResponseComment = _AllowResponseComment;
        ResponseType = _ResponseType;
        ResponseInterval = _ResponseInterval;
        TotalRecipients = _TotalRecipients;
        CreatorUserID = _CreatorUserID;
        CreatorFirstName = _CreatorFirstName;
        CreatorMiddleName = _CreatorMiddleName;
        CreatorLastName = _CreatorLastName;
    }

    // Constructor for outgoing alerts
    public PagingAlertItem (long _CreateTime,
            String _Subject,
            String _Body,
            int _Severity,
            boolean _OverridePersonalAlarmSettings,
            int _TTL,
            boolean _AllowResponseComment,
            int _ResponseType,
            int[] _ToUsers,
            int[] _ToDistLists) {
        // ServerID, ReceivedByDeviceTime, ResponseInterval and TotalRecipients keep -1, so
        // isResponseExpired stays false and getOutgoingStatus gives OUTGOING_STATUS_SEND_PENDED
        // until SentTime is set.
        Incoming = false;
        CreateTime = _CreateTime;
        Subject = _Subject;
        Body = _Body;
        Severity = _Severity;
        OverridePersonalAlarmSettings = _OverridePersonalAlarmSettings;
        TTL = _TTL;
        AllowResponseComment = _AllowResponseComment;
        ResponseType = _ResponseType;
        ToUsers = _ToUsers;
        ToDistLists = _ToDistLists;
    }

    // Constructor for outgoing alerts without a TTL
    public PagingAlertItem ( long _CreateTime, String _Subject, String _Body,
                             int _Severity, boolean _OverridePersonalAlarmSettings,
                             boolean _AllowResponseComment, int _ResponseType,
                             int[] _ToUsers, int[] _ToDistLists) {
        Incoming = false;
        CreateTime = _CreateTime;
        Subject = _Subject;
        Body = _Body;
        // -1 matches the field default and is the value this class holds for no TTL.
        TTL = -1;
        Severity = _Severity;
        OverridePersonalAlarmSettings = _OverridePersonalAlarmSettings;
        AllowResponseComment = _AllowResponseComment;
        ResponseType = _ResponseType;
        ToUsers = _ToUsers;
        ToDistLists = _ToDistLists;
    }

    /**
     * Every other field keeps its declared default: IDs and times -1, severity normal, no response
     * type, strings and arrays null.
     */
    public PagingAlertItem ( boolean _Incoming ) {
        Incoming = _Incoming;
    }

    /**
     * Local ID; -1 unless setID or the full constructor supplied one.
     */
    @Override
    public int
    getID () {
        return ID;
    }

    public void
    setID(int id) {
        ID = id;
    }

    public int
    getServerID() {
        return ServerID;
    }

    public void
    setServerID (int _ServerID) {
        ServerID = _ServerID;
    }

    public boolean
    isIncoming() {
        return Incoming;
    }

    public long
    getCreateTime() {
        return CreateTime;
    }

    public long
    getReceivedByDeviceTime() {
        return ReceivedByDeviceTime;
    }

    public String
    getSubject() {
        return Subject;
    }

    public String
    getBody() {
        return Body;
    }

    public int
    getSeverity() {
        return Severity;
    }

    public boolean
    isOverridePersonalAlarmSettings() {
        return OverridePersonalAlarmSettings;
    }

    public int
    getTTL() {
        return TTL;
    }

    public void
    setTTL( int _TTL ) {
        TTL = _TTL;
    }

    public boolean
    isAllowResponseComment() {
        return AllowResponseComment;
    }

    public int
    getResponseType() {
        return ResponseType;
    }

    public int
    getResponseInterval() {
        return ResponseInterval;
    }

    public int
    getTotalRecipients() {
        return TotalRecipients;
    }

    public void
    setTotalRecipients(int n) {
        TotalRecipients = n;
    }

    public int
    getCreatorUserID() {
        return CreatorUserID;
    }

    public void
    setCreatorUserID(int id) {
        CreatorUserID = id;
    }

    public String
    getCreatorFirstName() {
        return CreatorFirstName;
    }

    public void
    setCreatorFirstName(String s) {
        CreatorFirstName = s;
    }

    public String
    getCreatorMiddleName() {
        return CreatorMiddleName;
    }

    public void
    setCreatorMiddleName(String s) {
        CreatorMiddleName = s;
    }

    public String
    getCreatorLastName() {
        return CreatorLastName;
    }

    public void
    setCreatorLastName(String s) {
        CreatorLastName = s;
    }


    public long
    getOpenTime() {
        return OpenTime;
    }

    public void
    setOpenTime(long t) {
        OpenTime = t;
    }

    public long
    getResponseTime() {
        return ResponseTime;
    }

    public void
    setResponseTime(long t) {
        ResponseTime = t;
    }

    public long
    getResponseSentTime() {
        return ResponseSentTime;
    }

    public void
    setResponseSentTime(long t) {
        ResponseSentTime = t;
    }

    public long
    getResponseSentFailTime() {
        return ResponseSentFailTime;
    }

    public String
    getResponseSentFailMessage() {
        return ResponseSentFailMessage;
    }

    /**
     * Only the full constructor can set ResponseSentFailTime, as it has no setter;
     * ResponseSentTime is not consulted, so this and isResponseSentSuccessfully can both be true.
     */
    public boolean
    isResponseFailedToSend() {
        return ResponseSentFailTime > 0;
    }

    public boolean
    isResponseSentSuccessfully() {
        return ResponseSentTime > 0;
    }

    public int
    getSelectedResponseServerID() {
        return SelectedResponseServerID;
    }

    public void
    setSelectedResponseServerID(int id) {
        SelectedResponseServerID = id;
    }

    public String
    getResponseComment() {
        return ResponseComment;
    }

    public void
    setResponseComment(String text) {
        ResponseComment = text;
    }

    public String
    getTextResponse() {
        return TextResponse;
    }

    public void
    setTextResponse(String text) {
        TextResponse = text;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this item; the same
     * holds for getToDistLists.
     */
    public int[]
    getToUsers() {
        return ToUsers;
    }


    public int[]
    getToDistLists() {
        return ToDistLists;
    }

    public long
    getSentTime() {
        return SentTime;
    }

    public void
    setSentTime(long t) {
        SentTime = t;
    }

    public long
    getSentFailTime() {
        return SentFailTime;
    }

    public String
    getSentFailMessage() {
        return SentFailMessage;
    }

    public int
    getTotalResponded() {
        return TotalResponded;
    }

    public void
    setTotalResponded(int n) {
        this.TotalResponded = n;
    }

    /**
     * Checks SentTime alone; isFailedToSend is separate, so both can be true, which
     * getOutgoingStatus settles in favour of failure.
     */
    public boolean
    isSent() {
        return SentTime > 0;
    }

    public boolean
    isFailedToSend() {
        return SentFailTime > 0;
    }

    /**
     * Based on ResponseTime, when a response was chosen, not on whether that response was sent.
     */
    public boolean
    isResponded() {
        return ResponseTime > 0;
    }

    public boolean
    isOpened() {
        return OpenTime > 0;
    }


    public boolean
    isResponseRequired() {
        return ResponseType != RESPONSE_TYPE_NONE;
    }

    public boolean
    isResponseIntervalDefined() {
        return ResponseInterval > 0;
    }

    /**
     * False whenever no interval is defined; otherwise it compares milliseconds elapsed since
     * CreateTime with the interval in seconds times 1000. Example: CreateTime 1,000,000, interval
     * 60, now 1,061,000 gives 61,000 > 60,000, so expired; at exactly 60,000 elapsed it is not yet
     * expired.
     */
    public boolean
    isResponseExpired() {
        return isResponseIntervalDefined() &&
                (new Date().getTime() - CreateTime > ResponseInterval * 1000);
    }

    /**
     * Failure wins: with SentFailTime and SentTime both positive the result is
     * OUTGOING_STATUS_SENDFAILED; with neither positive it is OUTGOING_STATUS_SEND_PENDED.
     */
    public int
    getOutgoingStatus () {
        return SentFailTime > 0
                ? OUTGOING_STATUS_SENDFAILED
                : SentTime > 0
                ? OUTGOING_STATUS_SENT
                : OUTGOING_STATUS_SEND_PENDED;
    }

    @Override
    public String
    toString() {
        StringBuilder res = new StringBuilder();

        // The sender line appears only for incoming alerts with at least one non-empty name part;
        // outgoing alerts never show it.
        if( Incoming
                && ( !StringUtils.isNullOrEmpty(CreatorFirstName)
                || !StringUtils.isNullOrEmpty(CreatorMiddleName)
                || !StringUtils.isNullOrEmpty(CreatorLastName)
                ) ) {

            res.append("From:");

            // Each present part gets a leading space, so first name "A" and last name "B" with no
            // middle name give "From: A B".
            if( !StringUtils.isNullOrEmpty(CreatorFirstName) ) {
                res.append(' ');
                res.append(CreatorFirstName);
            }
            if( !StringUtils.isNullOrEmpty(CreatorMiddleName) ) {
                res.append(' ');
                res.append(CreatorMiddleName);
            }
            if( !StringUtils.isNullOrEmpty(CreatorLastName) ) {
                res.append(' ');
                res.append(CreatorLastName);
            }

            // Header lines end with CRLF.
            res.append("\r\n");
        }

        if( !StringUtils.isNullOrEmpty(Subject) ) {
            res.append("Subject: ");
            res.append(Subject);
            res.append("\r\n");
        }

        // Body comes last with no trailing line break; an alert with no sender, subject or body
        // yields an empty string.
        if( !StringUtils.isNullOrEmpty(Body) ) {
            res.append(Body);
        }

        return res.toString();
    }
}
