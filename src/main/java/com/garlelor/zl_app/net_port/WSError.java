package com.garlelor.zl_app.net_port;

/**
 * A failed server call: no answer, or an answer that reports an error.
 */
public class WSError extends Exception {
	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}
}
