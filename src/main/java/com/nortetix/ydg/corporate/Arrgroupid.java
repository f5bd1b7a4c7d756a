/*
 * Passes each of its three constructors straight to the matching Obj constructor, adding no fields
 * or behavior of its own.
 */
package com.nortetix.ydg.corporate;

import org.json.JSONException;
import org.json.JSONObject;

public class Arrgroupid extends Obj {

	private static final long serialVersionUID = -3512100121081824859L;

	public Arrgroupid(JSONObject jsono) throws JSONException {
        super(jsono);
	}
	
    public Arrgroupid(String id,String arg){
    	super(id, arg);
    }

    public Arrgroupid(String arg){
    	super(arg);
    }

}
