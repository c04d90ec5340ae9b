/*
 * Offers no setters, so both fields stay null unless JSON parsing fills them.
 */
package com.fenbeza;

/**
 * One blocked caller. PrefManager keeps a list of these as JSON through Gson, which fills the
 * fields by name.
 */
public class BlockNumberItem {

	private String name;
	private String number;

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
