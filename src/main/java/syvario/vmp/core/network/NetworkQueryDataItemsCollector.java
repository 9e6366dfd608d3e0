/*
 * Base for listeners that turn a query's parsed text records into objects and keep them in a list.
 * It returns itself as the records listener, so each record reaches recordParsed, which asks the
 * subclass's parseDataItem for an object. The connection callbacks are final. Subclasses hook
 * errors and completion through dataRequestError and dataRequestCompleted, which do nothing by
 * default.
 */
package syvario.vmp.core.network;

import java.util.ArrayList;
import java.util.Map;

import syvario.vmp.core.network.proto.RecordsListener;

/**
 * This class collects parsed data records of a query. The collected
 * 	 items are cleared each time the query is started.
 */
public abstract class NetworkQueryDataItemsCollector implements NetworkQueryConnectionListener, NetworkQueryTextContentListener, RecordsListener
{
	/**
	 * Every read and write synchronizes on this list itself.
	 */
	private ArrayList<Object> dataItems = new ArrayList<Object>();	
	
	/**
	 * Returns a copy, so records added later, or a clear on restart, do not change an array
	 * already handed out.
	 */
	public Object[] getItems()
	{
		synchronized(this.dataItems)
		{
			return this.dataItems.toArray();
		}
	}
	
	//
	// Descendant 
	//
	
	protected abstract Object parseDataItem(NetworkQuery q, String recordType, Map<String, String> data, String rawData);
	
	protected void dataRequestError(NetworkQuery q, String errorDescription, Exception exception)
	{
	}
	
	protected void dataRequestCompleted(NetworkQuery q, boolean noErrors)
	{
	}
	
	//
	// NetworkQueryConnectionListener methods implementation
	//
	
	@Override
	public final void started(NetworkQuery q) throws Exception
	{
		synchronized(this.dataItems)
		{
			this.dataItems.clear();
		}
	}

	@Override
	public final void connecting(NetworkQuery q, String connectUrl) {
	}

	@Override
	public final void connected(NetworkQuery q, String contentType, int contentLength)
	{
	}
	
	@Override
	public final void disconnected(NetworkQuery q)
	{
	}
	
	@Override
	public final void error(NetworkQuery q, String errorDescription, Exception exception)
	{
		this.dataRequestError(q, errorDescription, exception);
	}

	@Override
	public final void completed(NetworkQuery q, boolean noErrors)
	{
		this.dataRequestCompleted(q, noErrors);
	}
	
	//
	// NetworkQueryTextContentListener methods implementation
	//
	
	@Override
	public final RecordsListener getRecordsListener(NetworkQuery q) {
		return this;
	}

	@Override
	public final boolean parsed(NetworkQuery q, boolean isLast)
	{
		return true;
	}
	
	//
	// RecordsListener methods implementation
	//
	
	@Override
	public final boolean recordParsed(NetworkQuery q, String recordType, Map<String, String> data, String rawData) throws Exception
	{
		Object dataItem = this.parseDataItem(q, recordType, data, rawData);
		// A null result skips the record, and true is returned either way. Exceptions from
		// parseDataItem propagate to the caller.
		if(dataItem != null)
		{
			synchronized(this.dataItems)
			{
				this.dataItems.add(dataItem);
			}
		}
		return true;
	}
}
