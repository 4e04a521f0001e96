/*
 * Stand-in for play-services' Status, which no registry here serves: 0 is success.
 */
package com.google.android.gms.common.api;

public final class Status {
	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public int getStatusCode() {
		return code;
	}
}
