/*
 * Stand-in for the outside codec library's checked exception: every failure to encode or
 * decode (bad Base64, wrong key, no key, null input) is reported as this.
 */
package com.security.crypto.codec.errors;

public class CodecException extends Exception {

	public CodecException(String message, Throwable cause) {
		super(message, cause);
	}
}
