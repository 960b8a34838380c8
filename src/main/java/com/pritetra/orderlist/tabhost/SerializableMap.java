/*
 * Wraps a String-keyed map so that it can be passed where a Serializable is required.
 */
package com.pritetra.orderlist.tabhost;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

}
