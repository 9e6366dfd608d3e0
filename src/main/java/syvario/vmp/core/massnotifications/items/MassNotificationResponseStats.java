/*
 * Pairs a response number and title with a count. All three are set once and read back without
 * checks.
 */
package syvario.vmp.core.massnotifications.items;

//mass-notification response stats
public final class MassNotificationResponseStats {
	private int number;
	private String title;
	private int count;
	
	public MassNotificationResponseStats(int number, String title, int count) {
		this.number = number;
		this.title = title;
		this.count = count;
	}
	
	public int getNumber() {
		return number;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getCount() {
		return count;
	}
}
