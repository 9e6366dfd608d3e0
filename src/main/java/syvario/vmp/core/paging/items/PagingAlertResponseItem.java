/*
 * Holds one response choice attached to an alert, linking the local response ID, the owning
 * alert's local ID, the server's ID and its place in the list. The constructors differ only in how
 * many IDs are known: the shorter ones leave ID, and then ServerID, at -1 until setID or
 * setServerID fills them. AlertID has no setter, so a response stays tied to the alert it was
 * built for.
 */
package syvario.vmp.core.paging.items;

public class PagingAlertResponseItem {

    // local response id
    private int ID = -1;

    // local Id of an ALERT this response belongs to
    private int AlertID = -1;

    // response ID on a server
    private int ServerID = -1;

    // position in response list
    private int Position = -1;

    private String Body;

    public PagingAlertResponseItem(int ID, int AlertID, int ServerID, int Position, String Body) {
        this.ID = ID;
        this.AlertID = AlertID;
        this.Position = Position;
        this.ServerID = ServerID;
        this.Body = Body;
    }

    /**
     * ID stays -1 until setID.
     */
    public PagingAlertResponseItem(int AlertID, int ServerID, int Position, String Body) {
        this.AlertID = AlertID;
        this.ServerID = ServerID;
        this.Position = Position;
        this.Body = Body;
    }


    /**
     * Both ID and ServerID stay -1 until their setters run.
     */
    public PagingAlertResponseItem(int AlertID, int Position, String Body) {
        this.AlertID = AlertID;
        this.Position = Position;
        this.Body = Body;
    }

    public int
    getID() {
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
    setServerID(int ServerID) {
        this.ServerID = ServerID;
    }

    public int
    getAlertID() {
        return AlertID;
    }

    public int
    getPosition() {
        return Position;
    }

    public void
    setPosition(int position) {
        this.Position = position;
    }

    public String
    getBody() {
        return Body;
    }

    public void
    setBody(String s) {
        this.Body = s;
    }
}
