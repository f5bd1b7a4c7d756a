package com.garlelor.zl_app.entity;

/**
 * A friend-request message.
 */
public class RequestMsg extends Msg {
	/** The sender's real name. */
	public String sRName;
}
