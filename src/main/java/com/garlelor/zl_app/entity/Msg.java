package com.garlelor.zl_app.entity;

/**
 * A message as the message stores keep it.
 */
public class Msg {
	/** Row id in the store. */
	public int _id;
	public String id, type, head, time, content, senderId, senderName;
	/** Send state and count of new items. */
	public int state, newitems;
}
