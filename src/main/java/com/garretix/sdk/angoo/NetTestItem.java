/*
 * Mutable record of an address, port and token, with no methods.
 */
package com.garretix.sdk.angoo;

public class NetTestItem {
	public String address;
	public int port;
	public String token;
}
