package syvario.vmp.core.network;

/**
 * Lifecycle callbacks for one query, in the order started, connecting, connected, disconnected,
 * completed. Errors arrive through error. Only started may throw.
 */
public interface NetworkQueryConnectionListener extends NetworkQueryListener
{
	/**
	 * Triggered before connection to server is established
	 * @param q
	 * 			Network query object
	 * 
	 * @throws Exception
	 */
	void started(NetworkQuery q) throws Exception;

	/**
	 * Triggered when connecting to server
	 * @param q
	 * 			Network query object
	 * @param connectUrl
     * 			URL address used to connect server
	 */
	void connecting(NetworkQuery q, String connectUrl);

	/**
	 * Triggered after connection is established but prior to reading query results
	 * @param q
	 * 			Network query object
	 * @param contentType
	 * 			The content type, "text/xml" or "text/plain" for text content and "application/binary" for binary content type
	 * @param contentLength
	 * 			Length of content
	 */
	void connected(NetworkQuery q, String contentType, int contentLength);
	
	/**
	 * Triggered after connection is closed after parsing and preprocessing incoming data
	 * @param q
	 * 			Network query object
	 */
	void disconnected(NetworkQuery q);
	
	/**
	 * Triggered by network query manager in case of query processing error
	 * @param q
	 * 			Network query object
	 * @param errorDescription
	 * 			Error message description
	 * @param exception
	 * 			Instance of exception or null
	 */
	void error(NetworkQuery q, String errorDescription, Exception exception);

	/**
	 * Triggered by network query manager after parsing and processing query result and it is going to
	 * remove query object from queue
	 * @param q
	 * 			Network query object
	 * @param noErrors
	 * 			True if query completed without errors
	 */
	void completed(NetworkQuery q, boolean noErrors);
}
