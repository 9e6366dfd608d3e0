/*
 * Stores a reusable alert layout with subject, body, severity, response options and default
 * recipients, mirroring the fields an outgoing PagingAlertItem takes. The constructor sets
 * everything except Responses, which stays null until setResponses supplies the option list.
 * Arrays are kept and returned as the same objects, so callers share them with the template.
 */
package syvario.vmp.core.paging.items;

public class PagingAlertTemplateItem {

    private int ID = -1;

    // title
    private String Subject;

    private String Body;

    private int Severity;

    private boolean OverridePersonalAlarmSettings;

    private boolean AllowResponseComment;
    private int ResponseType;

    private int[] Users;
    private int[] DistLists;

    /**
     * Null until setResponses; callers should check before iterating.
     */
    private PagingAlertTemplateResponseItem[] Responses;

    public PagingAlertTemplateItem(int _ID, String _Subject, String _Body,
                                   int _Severity, boolean _OverridePersonalAlarmSettings,
                                   boolean _AllowResponseComment, int _ResponseType,
                                   int[] _Users, int[] _DistLists) {
        ID = _ID;
        Subject = _Subject;
        Body = _Body;
        Severity = _Severity;
        OverridePersonalAlarmSettings = _OverridePersonalAlarmSettings;
        AllowResponseComment = _AllowResponseComment;
        ResponseType = _ResponseType;
        Users = _Users;
        DistLists = _DistLists;
    }

    public int
    getID() {
        return ID;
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

    public boolean
    isAllowResponseComment() {
        return AllowResponseComment;
    }

    public int
    getResponseType() {
        return ResponseType;
    }

    public int[]
    getUsers() {
        return Users;
    }

    public int[]
    getDistLists() {
        return DistLists;
    }

    public PagingAlertTemplateResponseItem[]
    getResponses() {
        return Responses;
    }

    public void
    setResponses(PagingAlertTemplateResponseItem[] responses) {
        this.Responses = responses;
    }
}
