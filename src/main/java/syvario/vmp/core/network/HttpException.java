package syvario.vmp.core.network;

/**
 * An HTTP reply other than 200 (403 has NetworkAccessDeniedException). The queues retry it.
 */
public class HttpException extends Exception
{
	private static final long serialVersionUID = 6604331518724006377L;

	public HttpException(int responseCode, String responseMessage)
	{
		super("HTTP error " + responseCode + (responseMessage == null ? "" : ": " + responseMessage));
	}
}
