/*
 * Negative codes for connect, client protocol and I/O network failures.
 */
package org.fenvedor.library.debug;

public class ErrorNet {

	public static final int E_CONNECT = -1;
	public static final int E_CLIENT_PROTOCOL = -2;
	public static final int E_IOEXCEPTION = -3;
}
