package syvario.vmp.core.network;

import syvario.vmp.core.network.binary.BinaryListener;
import syvario.vmp.core.network.proto.RecordsListener;

/**
 * The default network request listener implementation
 */
public class NetworkQueryListenerImpl implements NetworkQueryConnectionListener, NetworkQueryRuntimeQueueListener, NetworkQueryTextContentListener, NetworkQueryBinaryContentListener , NetworkQuerySysRecordListener
{
	/**
	 * Every callback does nothing by default, so subclasses override only the events they need.
	 */
	public NetworkQueryListenerImpl()
	{
		super();
	}
	
	/*
	 * The method triggered before connection to server is established
	 * @param q
	 * 			Network query object
	 */
	@Override
	public void started(NetworkQuery q) throws Exception 
	{
	}

	/*
	 * The method triggered when connecting to server
	 * @param q
	 * 			Network query object
	 * @param connectUrl
     * 			URL address used to connect server
	 */
	@Override
	public void connecting(NetworkQuery q, String connectUrl) 
	{
	}
	
	/*
	 * The method triggered after connection is established but prior to reading query results
	 * @param q
	 * 			Network query object
	 * @param contentType
	 * 			The content type: "text/xml", "text/plain" for text content and "application/binary" for binary content
	 * @param contentLength
	 * 			Length of content
	 */
	@Override
	public void connected(NetworkQuery q, String contentType, int contentLength) 
	{
	}

	
	/*
	 * The method triggered after connection is closed after parsing and preprocessing incoming data
	 * @param q
	 * 			Network query object
	 */
	@Override
	public void disconnected(NetworkQuery q)
	{
	}

	/*
	 * The method triggered by network query manager in case of query processing error
	 * @param q
	 * 			Network query object
	 * @param errorDescription
	 * 			Error message description
	 * @param exception
	 * 			Instance of exception or null
	 */
	@Override
	public void error(NetworkQuery q, String errorDescription,
			Exception exception) {

	}

	/*
	 * The method is triggered by network service manager after parsing and processing query result and
	 * 		it is going to remove query object from the queue
	 * @param q
	 * 			Network query object
	 * @param noErrors
	 * 			True if query completed without errors
	 */
	@Override
	public void completed(NetworkQuery q, boolean noErrors) {
	}
	
	/**
	 * Triggered right after query instance is added to queue
	 * @param q
	 * 			Network query object
	 */
	@Override
	public void enqueued(NetworkQuery q) {
	}

	/**
	 * Triggered right after query instance is removed queue
	 * @param q
	 * 			Network query object
	 */
	@Override 
	public void dequeued(NetworkQuery q) {
	}
	
	
	/*
	 * @param q
	 * 			Network query object
	 * @return
	 * 			Proto record listener instance
	 */
	@Override
	public RecordsListener getRecordsListener(NetworkQuery q)
	{
		// Returns null unless overridden, so no records listener is supplied.
		return null;
	}

	/*
	 * The method is triggered after data records from network stream are parsed and processed 
	 * @param q
	 * 			Network query object
	 * @param isLast
	 * 			True for the last portion of data
	 * @return
	 * 			True if succeed to process parsed data records
	 */
	@Override
	public boolean parsed(NetworkQuery q, boolean isLast)
	{
		// Reports success for every parsed portion unless overridden.
		return true;
	}

	/*
	 * @param q
	 * 			Network query object
	 * @return
	 * 			Binary content processing instance
	 */
	@Override
	public BinaryListener getBinaryListener(NetworkQuery q) 
	{
		// Returns null unless overridden. NetworkQueryDataListenerImpl returns itself here.
		return null;
	}
	
	/**
	 * Triggered each time when system record was received.
	 * @param q 
	 * 			Network query instance
	 * @param statusCode
	 * 			The status code
	 * @param message
	 * 			The informative message
	 * @param recoverable
	 * 			True if current query can be retried later
	 * @param setID
	 * 			Returned ID of set
	 * @param isLast
	 * 			True if set was completed
	 * @param startIndex
	 * 			First loaded record index
	 * @param lastIndex
	 * 			Last loaded record index
	 * @param estimatedTotal
	 * 			Estimated total number of records.
	 * @param pushAvailable
	 * 			True if push is available
	 */
	@Override
	public void sysRecordParsed(NetworkQuery q,
			int statusCode,
			String message, boolean recoverable, String setID, boolean isLast, int startIndex, int lastIndex, int estimatedTotal, 
			boolean pushAvailable) 
	{
		
	}
}
