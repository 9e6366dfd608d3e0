/*
 * One response option of a notification: a number, a title and whether it counts as positive.
 */
package syvario.vmp.core.massnotifications.items;

//mass-notification response
public final class MassNotificationResponse {
	private int number;	//response number(id)
	private String title;	//response title
	private boolean positive;	//positive/negative response
	
	public MassNotificationResponse(String title, boolean positive) {
		// The title-only constructor leaves the number at -1.
		this.number = -1;
		this.title = title;
		this.positive = positive;
	}

	public MassNotificationResponse(int number, String title, boolean positive) {
		this.number = number;
		this.title = title;
		this.positive = positive;
	}

	public int getNumber() {
		return number;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isPositive() {
		return positive;
	}

	@Override
	public String toString() {
		// Returns the title unchanged, so toString yields null when the title is null.
		return title != null ? title : null;
	}
}
