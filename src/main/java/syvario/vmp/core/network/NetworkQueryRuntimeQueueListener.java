package syvario.vmp.core.network;

/**
 * Queue callbacks: enqueued when a query is added to the queue, dequeued when it is removed.
 */
public interface NetworkQueryRuntimeQueueListener extends NetworkQueryListener
{
	/**
	 * Triggered right after query instance is added to queue
	 * @param q
	 * 			Network query object
	 */
	void enqueued(NetworkQuery q);

	/**
	 * Triggered right after query instance is removed queue
	 * @param q
	 * 			Network query object
	 */
	void dequeued(NetworkQuery q);
}
