package syvario.vmp.core.network;

import syvario.vmp.core.network.proto.RecordsListener;

/**
 * Text content uses the RecordsListener returned here for each record, then parsed for each
 * portion, with isLast set on the final one.
 */
public interface NetworkQueryTextContentListener extends NetworkQueryListener
{
	/*
	 * @param q
	 * 			Network query object
	 * @return
	 * 			Proto record listener instance
	 */
	RecordsListener getRecordsListener(NetworkQuery q);
	
	/*
	 * The method is triggered after data records from network stream are parsed and processed 
	 * @param q
	 * 			Network query object
	 * @param isLast
	 * 			True for the last portion of data
	 * @return
	 * 			True if succeed to process parsed data records
	 */
	boolean parsed(NetworkQuery q, boolean isLast);
}
