/*
 * Callback for each parsed record; returning false makes RecordsParser stop reading further input.
 */
package syvario.vmp.core.network.proto;

import java.util.Map;

import syvario.vmp.core.network.NetworkQuery;

public interface RecordsListener
{
    public boolean recordParsed(NetworkQuery q, String recType, Map<String, String> data, String rawData) throws Exception;
}
