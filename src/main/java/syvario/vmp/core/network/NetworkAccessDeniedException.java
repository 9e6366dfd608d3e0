/*
 * Checked exception for denied network access; the no-argument form uses the message "Access
 * denied".
 */
package syvario.vmp.core.network;

public class NetworkAccessDeniedException extends Exception
{
	private static final long serialVersionUID = 2488879216081397046L;

	public NetworkAccessDeniedException()
	{
		super("Access denied");
	}

	public NetworkAccessDeniedException(String detailMessage)
	{
		super(detailMessage);
	}
}
