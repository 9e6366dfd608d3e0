/*
 * Describes one request to the server: an ID, a query name, string parameters with a subset marked
 * secure, an optional request body and a caller-owned runtime tag. Typed putters turn booleans
 * into "Y"/"N", numbers into decimal text and times into DateUtils server text, and storing null
 * removes a parameter. Names beginning with "$" (post file path, retry flags, progress title) live
 * in the same map, so they also appear in getParameterNames. The body comes from a file path,
 * which takes priority when set, or from an in-memory byte array. Static helpers build text
 * records for that body.
 */
package syvario.vmp.core.network;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import syvario.vmp.core.network.proto.ProtoConsts;
import syvario.vmp.utils.DateUtils;
import syvario.vmp.utils.IOUtils;
import syvario.vmp.utils.StringUtils;

public final class NetworkQuery implements ProtoConsts
{
	public final static String TRUE = "Y";
	public final static String FALSE = "N";
	
	public final static int POST_DATA_TEXT = 1;
	public final static int POST_DATA_BINARY = 2;
	
	// meta parameters
	private final static String META_PARAM_QUERY = "query";
	private final static String META_PARAM_VERSION = "ver";
	private final static String META_PARAM_PIN = "PIN";

	// params
	private long id;
	private String query;
	/**
	 * Hashtable rejects null keys and values, so names must be non-null; a null value is never
	 * stored because putParameter removes the entry instead.
	 */
	private Map<String, String> parameters = new Hashtable<String, String>();
	/**
	 * Kept in step with parameters: removing a parameter also drops its secure mark.
	 */
	private List<String> secureParameters = new ArrayList<String>();
	private int postDataType;
	private byte[] postData;
	private Object runtimeTag;

	protected NetworkQuery(long id, String query, int postDataType, byte[] postData)
	{
		super();
		this.id = id;
		this.query = query;
		this.postDataType = postDataType;
		this.postData = postData;
	}

	protected NetworkQuery(long id, String query)
	{
		// Only this constructor turns compression on. Since true differs from the default false,
		// "compression" is stored as "Y".
		this(id, query, POST_DATA_TEXT, null);
		this.enableCompression(true); // by default
	}

	public long getID()
	{
		return id;
	}

	public String getQuery()
	{
		return query;
	}
	
	private void putParameter(String name, String value, boolean isSecure)
	{
		// The reserved names query, ver and PIN are rejected with IllegalArgumentException for any
		// value, null included.
		if (META_PARAM_QUERY.equals(name) || META_PARAM_VERSION.equals(name) || META_PARAM_PIN.equals(name))
		{
			// META parameters can't be modified
			throw new IllegalArgumentException("name");
		} else if (value == null)
		{
			parameters.remove(name);
			secureParameters.remove(name);
		} else
		{
			parameters.put(name, value);
			// Putting a name again as non-secure clears its secure mark, and the contains check
			// keeps each name in the list once.
			if (!isSecure)
			{
				secureParameters.remove(name);
			} else if (!secureParameters.contains(name))
			{
				secureParameters.add(name);
			}
		}
	}

	public void putParameter(String name, String value)
	{
		this.putParameter(name, value, false);
	}

	public void putParameterSecure(String name, String value)
	{
		this.putParameter(name, value, true);
	}

	public void putParameter(String name, boolean value)
	{
		this.putParameter(name, value ? TRUE : FALSE);
	}
	
	public void putParameterSecure(String name, boolean value)
	{
		this.putParameter(name, value ? TRUE : FALSE, true);
	}

	public void putParameter(String name, boolean value, boolean defaultValue)
	{
		// A value equal to the default is stored as null, which removes the parameter, so only
		// non-default flags remain. For example, putParameter("x", true, false) stores "Y", while
		// putParameter("x", false, false) removes "x".
		this.putParameter(name, (value == defaultValue) ? null : (value ? TRUE : FALSE));
	}

	public void putParameterSecure(String name, boolean value, boolean defaultValue)
	{
		this.putParameter(name, (value == defaultValue) ? null : (value ? TRUE : FALSE), true);
	}

	public void putParameter(String name, int value)
	{
		this.putParameter(name, Integer.toString(value));
	}
	
	public void putParameterSecure(String name, int value)
	{
		this.putParameter(name, Integer.toString(value), true);
	}

	public void putParameter(String name, long value)
	{
		this.putParameter(name, Long.toString(value));
	}
	
	public void putParameterSecure(String name, long value)
	{
		this.putParameter(name, Long.toString(value), true);
	}
	
	public void putDateTimeParameter(String name, long value)
	{
		this.putParameter(name, DateUtils.toServerDateTime(value));
	}

	public void putDateTimeParameterSecure(String name, long value)
	{
		this.putParameter(name, DateUtils.toServerDateTime(value), true);
	}
	
	public Iterable<String> getParameterNames()
	{
		return this.parameters.keySet();
	}
	
	public boolean isSecureParameter(String name)
	{
		return this.secureParameters.contains(name);
	}

	public String getParameter(String name)
	{
		return this.parameters.get(name);
	}

	public boolean getParameter(String name, boolean defaultValue)
	{
		String val = this.getParameter(name);
		if (StringUtils.isNullOrEmpty(val))
		{
			return defaultValue;
		}
		// Only the exact string "Y" reads as true. "N" or any other non-empty text gives false,
		// and only null or empty text falls back to the default.
		return TRUE.equals(val);
	}

	public int getParameter(String name, int defaultValue)
	{
		String val = this.getParameter(name);
		if (!StringUtils.isNullOrEmpty(val))
		{
			try
			{
				// Unparsable text such as "12a" leaves defaultValue in place instead of throwing.
				defaultValue = Integer.parseInt(val);
			} catch (Exception e)
			{
				// do nothing
			}
		}
		return defaultValue;
	}

	public long getParameter(String name, long defaultValue)
	{
		String val = this.getParameter(name);
		if (!StringUtils.isNullOrEmpty(val))
		{
			try
			{
				defaultValue = Long.parseLong(val);
			} catch (Exception e)
			{
				// do nothing
			}
		}
		return defaultValue;
	}

	public void setPostFilePath(String value)
	{
		this.putParameter("$POST_FILE_PATH", value);
	}

	public String getPostFilePath()
	{
		return this.getParameter("$POST_FILE_PATH");
	}

	public boolean isPost()
	{
		// An empty but non-null byte array still counts as a post.
		return (this.postData != null ? true : !StringUtils.isNullOrEmpty(getPostFilePath()));
	}

	public String getPostDataContentType()
	{
		if (this.isPost())
		{
			// An unknown post type yields null, the same as a query that is not a post.
			switch (this.postDataType)
			{
			case POST_DATA_TEXT:
				return "text/plain; charset=utf-8";
				
			case POST_DATA_BINARY:
				return "application/binary";
			}
		}
		return null;
	}

	public long getPostDataLength()
	{
		long length = 0;
		String postFilePath = this.getPostFilePath();
		// The file path wins over in-memory data, matching writePostData. A missing file gives 0
		// through File.length, and any exception also gives 0.
		if(!StringUtils.isNullOrEmpty(postFilePath))
		{
			try
			{
				length = new File(postFilePath).length();
			}catch(Exception e)
			{
				length = 0; // error 
			}
		}else if(this.postData != null)
		{
			length = this.postData.length;
		}
		return length;
	}

	public byte[] getPostData()
	{
		return this.postData;
	}

	public int getPostDataType()
	{
		return this.postDataType;
	}
	
	public void setPostDataType(int type)
	{
		this.postDataType = type;
	}

	public void setPostData(byte[] data)
	{
		this.postData = data;
	}

	public void setPostData(String data)
	{
		this.postData = StringUtils.getUTF8Bytes(data);
	}
	
	public void appendPostData(String data)
	{
		if(data != null) this.appendPostData(StringUtils.getUTF8Bytes(data));
	}
	
	public void appendPostData(byte[] data)
	{
		if(data != null)
		{
			// With 3 existing bytes and 2 new ones, the result is a 5-byte array holding the old
			// bytes at 0–2 and the new bytes at 3–4. A null current buffer counts as empty.
			int offset = this.postData != null ? this.postData.length : 0;
			int dataLen = data.length;
			byte[] newData = new byte[offset + dataLen];
			if(offset > 0)
			{
				System.arraycopy(this.postData, 0, newData, 0, offset);
			}
			if(dataLen > 0)
			{
				System.arraycopy(data, 0, newData, offset, dataLen);
			}
			this.postData = newData;
		}
	}

	/**
	 * Records are "key=value\r\n" lines that start with $REC_TYPE and end with "EOR\r\n". For
	 * example, startPostRecord("A"), then addPostField("k","a b"), then endPostRecord gives
	 * "$REC_TYPE=A\r\nk=a%20b\r\nEOR\r\n".
	 */
	public static StringBuffer startPostRecord(String recordType)
	{
		return startPostRecord(recordType, new StringBuffer());
	}

	public static StringBuffer startPostRecord(String recordType, StringBuffer buf)
	{
		return NetworkQuery.addPostField("$REC_TYPE", recordType, buf);
	}

	public static StringBuffer addPostField(String key, String value, StringBuffer buf)
	{
		buf.append(key);
		buf.append('=');
		// Uri.encode percent-encodes the value, so "=" or a line break inside it cannot split the
		// record.
		buf.append(Uri.encode(value));
		buf.append("\r\n");
		return buf;
	}

	public static StringBuffer addPostField(String key, boolean value, StringBuffer buf)
	{
		return NetworkQuery.addPostField(key, value ? TRUE : FALSE, buf);
	}

	public static StringBuffer addPostFieldDateTime(String key, long value, StringBuffer buf)
	{
		return NetworkQuery.addPostField(key, DateUtils.toServerDateTime(value), buf);
	}

	public static StringBuffer endPostRecord(StringBuffer buf)
	{
		buf.append("EOR");
		buf.append("\r\n");
		return buf;
	}

	public void writePostData(OutputStream stream) throws IOException
	{
		String postFilePath = this.getPostFilePath();
		if(!StringUtils.isNullOrEmpty(postFilePath))
		{
			// The file stream is closed in finally even when copying fails; the IOException still
			// reaches the caller.
			FileInputStream fin = new FileInputStream(postFilePath);
			try
			{
				IOUtils.copyContent(fin, stream);
			}finally
			{
				fin.close();
			}
		}else if (this.postData != null)
		{
			stream.write(this.postData);
		}
	}
	
	public Object getRuntimeTag()
	{
		return this.runtimeTag;
	}

	public void setRuntimeTag(Object tag)
	{
		this.runtimeTag = tag;
	}

	//
	// ------ The block of help method -------
	//

	public void putImageOptions()
	{
		// Image requests send width and height of -1, 32 bpc and a maxdatasize of 120000, and
		// remove the compression parameter.
		this.putParameter("width", -1);
		this.putParameter("height", -1);
		this.putParameter("bpc", 32);
		this.putParameter("maxdatasize", 120000);
		this.enableCompression(false);
	}

	public void enableCompression(boolean value)
	{
		// Passing false removes the parameter rather than storing "N", because false is the
		// default.
		this.putParameter("compression", value, false);
	}

	public void setRetryOnError(boolean value)
	{
		this.putParameter("$RETRY_ON_ERROR", value, false);
	}

	public boolean getRetryOnError()
	{
		return this.getParameter("$RETRY_ON_ERROR", false);
	}
	
	public void setMoveToEndOfQueueOnError(boolean value)
	{
		this.putParameter("$MOVE_TO_END_OF_QUEUE_ON_ERROR", value, false);
	}
	
	public boolean getMoveToEndOfQueueOnError()
	{
		return this.getParameter("$MOVE_TO_END_OF_QUEUE_ON_ERROR", false);
	}

	public void setProgressTitle(String value)
	{
		this.putParameter("$PROGRESS_TITLE", value);
	}

	public String getProgressTitle()
	{
		return this.getParameter("$PROGRESS_TITLE");
	}
}
