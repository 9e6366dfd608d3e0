/*
 * Matches queries by exact query name and, optionally, by one parameter's value. For example,
 * ("load", "id", "5") matches query "load" only when its "id" parameter is "5".
 */
package syvario.vmp.core.network;

import syvario.vmp.utils.StringUtils;

public final class NetworkQueryFilterImpl implements NetworkQueryFilter
{
	private String query;
	private String paramName;
	private String paramValue;
	
	//
	// matches exactly query 
	//
	public NetworkQueryFilterImpl(String query)
	{
		this(query, null, null);
	}
	
	//
	// matches exactly query with specific value of a parameter
	//
	public NetworkQueryFilterImpl(String query, String paramName, String paramValue)
	{
		super();
		this.query = query != null ? query : "";
		// A null or empty parameter name turns off the parameter test and discards paramValue. A
		// null query name is stored as "".
		this.paramName = StringUtils.isNullOrEmpty(paramName) ? null : paramName;
		this.paramValue = this.paramName == null ? null : paramValue;
	}
	
	@Override
	public boolean match(NetworkQuery q)
	{
		return this.query.equals(q.getQuery()) && 
			  (this.paramName == null || StringUtils.strEquals(this.paramValue, q.getParameter(this.paramName)));
	}
}
