/*
 * Holds one response option of a template, with its ID, list position and text. The two-argument
 * constructor leaves ID at -1 until setID assigns it.
 */
package syvario.vmp.core.paging.items;

public class PagingAlertTemplateResponseItem {
    /**
     * Package-private fields, so classes in this package can read and change them directly,
     * bypassing the getters.
     */
    int ID = -1;
    int Position = -1;
    String Body;

    public PagingAlertTemplateResponseItem(int ID, int Position, String Body) {
        this.ID = ID;
        this.Position = Position;
        this.Body = Body;
    }

    public PagingAlertTemplateResponseItem(int Position, String Body) {
        this.Position = Position;
        this.Body = Body;
    }

    public int
    getID() {
        return ID;
    }

    public void
    setID(int id) {
        this.ID = id;
    }

    public int
    getPosition() {
        return Position;
    }

    public String
    getBody() {
        return Body;
    }
}
