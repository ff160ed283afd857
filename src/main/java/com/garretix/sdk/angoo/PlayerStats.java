/*
 * Mutable record of timing and rate fields; SurfacePlayer.getQCPInfo returns one from its stream.
 */
package com.garretix.sdk.angoo;

public class PlayerStats {
	public long timestamp;
	public int count;
	public double rate;
	public double ratio;
	public double bandwidth;
	public double packetRate;
	public int frameRate;
	public long offset;
}
