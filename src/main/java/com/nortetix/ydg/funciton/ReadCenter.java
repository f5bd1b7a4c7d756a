/*
 * A serializable holder for one reading item: an int id plus name, text and URL strings. Values
 * are set through setters or by package-level field access, since no JSON parsing is done here.
 */
package com.nortetix.ydg.funciton;

import java.io.Serializable;

public class ReadCenter implements Serializable{
	/**
	 * An explicit version id keeps serialized instances compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 166334204989765456L;
	
	int readId;
	String readName;
	String readText;
	String readUrl;
	public String getReadName() {
		return readName;
	}
	public void setReadName(String readName) {
		this.readName = readName;
	}
	public String getReadUrl() {
		return readUrl;
	}
	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}
	public String getReadText() {
		return readText;
	}
	public void setReadText(String readText) {
		this.readText = readText;
	}
	public int getReadId() {
		return readId;
	}
	public void setReadId(int readId) {
		this.readId = readId;
	}
}
