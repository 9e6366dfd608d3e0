package syvario.vmp.core.network;

import syvario.vmp.core.network.binary.BinaryListener;

/**
 * Supplies the BinaryListener that receives a query's binary content.
 */
public interface NetworkQueryBinaryContentListener extends NetworkQueryListener
{
	/*
	 * @param q
	 * 			Network query object
	 * @return
	 * 			Binary content processing instance
	 */
	BinaryListener getBinaryListener(NetworkQuery q);
}
