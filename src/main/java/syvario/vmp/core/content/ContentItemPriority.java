/*
 * Integer priority levels, spaced ten apart and rising with importance.
 */
package syvario.vmp.core.content;

public interface ContentItemPriority {

	public static final int NORMAL = 0;
	public static final int IMPORTANT = 10;
	public static final int CRITICAL = 20;
	
}
