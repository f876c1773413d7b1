/*
 * Unchecked exception that the request controller answers with an INVALID_REQUEST reply instead of
 * logging it as an error.
 */
package dev.resourcelist.infrastructure.network.server;

public final class InvalidNetworkRequestException extends RuntimeException {
	public InvalidNetworkRequestException(String message) {
		super(message);
	}

	public InvalidNetworkRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
