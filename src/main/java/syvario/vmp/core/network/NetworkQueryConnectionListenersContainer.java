/*
 * Fans each connection event out to registered listeners, so several can follow one query through
 * a single listener object. Each dispatch copies the list under its lock and then calls the
 * listeners outside the lock, in registration order. Callbacks can therefore add or remove
 * listeners without changing the current round.
 */
package syvario.vmp.core.network;

import java.util.ArrayList;
import java.util.List;

public final class NetworkQueryConnectionListenersContainer implements NetworkQueryConnectionListener
{
	private List<NetworkQueryConnectionListener> listeners = new ArrayList<NetworkQueryConnectionListener>();
	
	public NetworkQueryConnectionListenersContainer()
	{
		super();
	}
	
	public void addListener(NetworkQueryConnectionListener l)
	{
		synchronized(this.listeners)
		{
			// Removing first keeps each listener (by equals) in the list once, and re-adding an
			// existing one moves it to the end.
			this.listeners.remove(l);
			this.listeners.add(l);
		}
	}
	
	public void removeListener(NetworkQueryConnectionListener l)
	{
		synchronized(this.listeners)
		{
			this.listeners.remove(l);
		}
	}
	
	public int size()
	{
		synchronized(this.listeners)
		{
			return this.listeners.size();
		}
	}
	
	private NetworkQueryConnectionListener[] cloneLisneters()
	{
		synchronized(this.listeners)
		{
			return this.listeners.toArray(new NetworkQueryConnectionListener[this.listeners.size()]);
		}
	}
	
	@Override
	public void started(NetworkQuery q) throws Exception
	{
		// An exception from one listener ends the loop and propagates, so later listeners miss
		// this event.
		for(NetworkQueryConnectionListener l : this.cloneLisneters())
		{
			l.started(q);
		}
	}

	@Override
	public void connecting(NetworkQuery q, String connectUrl)
	{
		for(NetworkQueryConnectionListener l : this.cloneLisneters())
		{
			l.connecting(q, connectUrl);
		}
	}

	@Override
	public void connected(NetworkQuery q, String contentType, int contentLength)
	{
		for(NetworkQueryConnectionListener l : this.cloneLisneters())
		{
			l.connected(q, contentType, contentLength);
		}
	}
	
	@Override
	public void disconnected(NetworkQuery q)
	{
		for(NetworkQueryConnectionListener l : this.cloneLisneters())
		{
			l.disconnected(q);
		}
	}

	@Override
	public void error(NetworkQuery q, String errorDescription, Exception exception)
	{
		for(NetworkQueryConnectionListener l : this.cloneLisneters())
		{
			l.error(q, errorDescription, exception);
		}
	}

	@Override
	public void completed(NetworkQuery q, boolean noErrors)
	{
		for(NetworkQueryConnectionListener l : this.cloneLisneters())
		{
			l.completed(q, noErrors);
		}
	}
}
