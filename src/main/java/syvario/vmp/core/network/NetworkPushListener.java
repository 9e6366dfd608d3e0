package syvario.vmp.core.network;

/**
 * Push callback whose single event means the push service closed the connection.
 */
public interface NetworkPushListener
{
	/**
	 * Connection was closed by push service
	 */
	void pushSequenceComplete();
}
