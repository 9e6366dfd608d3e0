/*
 * Holds one response option whose integer ID, display text and comment are all set once by the
 * constructor and then only read.
 */
package syvario.vmp.core.paging;

/**
 * A response option: display text plus a comment.
 */
public class PagingAlertResponse {

    private int ID;
    private String Text;
    private String Comment;

    public PagingAlertResponse(int _ID, String _Text, String _Comment) {
        ID = _ID;
        Text = _Text;
        Comment = _Comment;
    }

    public int
    getID() {
        return ID;
    }

    public String
    getText() {
        return Text;
    }

    public String
    getComment() {
        return Comment;
    }
}
