package syvario.vmp.core.network;

/**
 * Marker interface 
 */
public interface NetworkQueryListener {

}
