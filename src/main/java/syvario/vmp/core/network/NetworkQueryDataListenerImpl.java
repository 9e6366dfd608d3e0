package syvario.vmp.core.network;

import java.util.Map;

import syvario.vmp.core.network.binary.BinaryListener;
import syvario.vmp.core.network.proto.RecordsListener;

/**
 * Simple query data listener is accepted query data records or binary content itself. 
 */
public class NetworkQueryDataListenerImpl extends NetworkQueryListenerImpl implements RecordsListener, BinaryListener
{
	/**
	 * Default listener that acts as its own records listener and binary listener.
	 */
	public NetworkQueryDataListenerImpl()
	{
		super();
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
		// Returns itself for both text records and binary content. A subclass therefore overrides
		// recordParsed or the binary callbacks instead of supplying separate listeners.
		return this;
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
		return this;
	}
	
	//
	// RecordsListener methods implementation
	//
	
	/**
	 * 
	 * @param q
	 * 			Network query object
	 * @param recordType
	 * 			The record type
	 * @param data
	 * 			Data fields 
	 * @param rawData
	 * 			Raw data of the record
	 * @return
	 * 			True if succeed parse the data record
	 * @throws Exception
	 */
	@Override
	public boolean recordParsed(NetworkQuery q,
			String recordType, Map<String, String> data, String rawData) throws Exception
	{
		// Accepts every record without keeping it. The binary callbacks below are empty as well.
		return true;
	}
	
	//
	// BinaryListener methods implementation
	//
	
	/**
	 * The method is triggered after server accepted connection
	 * @param contentType
	 * 			The content type, "application/binary" for binary content
	 * @param contentLength
	 * 			Length of content
	 */
	@Override
	public void started(NetworkQuery q, String contentType, int contentLength) throws Exception {
	}
	
	/**
	 * The event come right after reading next block of input data 
	 * @param data
	 * 			Read data. 
	 * @param size
	 * 			Number of actual bytes in the buffer
	 * @throws Exception
	 */
	@Override
	public void read(NetworkQuery q, byte[] data, int size) throws Exception 
	{
	}
	
	/**
	 * The method is triggered after all data from network stream are processed 
	 */
	@Override
	public void complete(NetworkQuery q) throws Exception {
	}
}
