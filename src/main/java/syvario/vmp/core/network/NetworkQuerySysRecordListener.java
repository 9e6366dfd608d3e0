package syvario.vmp.core.network;

/**
 * Interface is used for the system records processing 
 */
public interface NetworkQuerySysRecordListener extends NetworkQueryListener
{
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
	void sysRecordParsed(NetworkQuery q,
						 int statusCode,
						 String message, boolean recoverable, String setID, boolean isLast, int startIndex, int lastIndex, int estimatedTotal, 
						 boolean pushAvailable);
}
