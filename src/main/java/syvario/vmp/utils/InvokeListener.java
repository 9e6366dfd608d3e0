/*
 * Callback interface that reports either success or an error carrying a device id and an
 * exception.
 */
package syvario.vmp.utils;

public interface InvokeListener {

    public void success();

    public void error(String deviceId, Exception e);

}
