package syvario.vmp.core.network;

import syvario.vmp.core.network.proto.SysResponseCode;

/**
 * Thrown when a SYS record is malformed or reports a status other than OK.
 * A malformed record counts as a general, recoverable error.
 */
public class NetworkResponseException extends Exception
{
	private static final long serialVersionUID = -3129476512238147610L;

	private final int statusCode;
	private final boolean recoverable;

	public NetworkResponseException(String message)
	{
		this(SysResponseCode.GENERAL_ERROR, message, true);
	}

	public NetworkResponseException(int statusCode, String message, boolean recoverable)
	{
		super(message);
		this.statusCode = statusCode;
		this.recoverable = recoverable;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public boolean isRecoverable()
	{
		return recoverable;
	}
}
