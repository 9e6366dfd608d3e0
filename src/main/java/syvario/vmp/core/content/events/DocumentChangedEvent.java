/*
 * Immutable event value carrying an action code, a document id and a name, all stored exactly as
 * given.
 */
package syvario.vmp.core.content.events;

public final class DocumentChangedEvent {

	private int action;
	private int id;
	private String name;
	
	public DocumentChangedEvent(int action, int id, String name) {
		this.action = action;
		this.id = id;
		this.name = name;
	}
	
	public int getAction() {
		return action;
	}
	
	public int getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
}
