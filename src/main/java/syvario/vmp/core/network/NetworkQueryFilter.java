/*
 * Predicate over queries: match returns true for each query the filter selects.
 */
package syvario.vmp.core.network;

public interface NetworkQueryFilter
{
	boolean match(NetworkQuery q);
}
