/*
 * Holds a single name string with plain get and set access.
 */
package com.fennevex.teavalley.dao;

public class RouteBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
