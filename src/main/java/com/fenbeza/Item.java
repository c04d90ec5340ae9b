package com.fenbeza;

//Interface All Model Class Id Divide List into Sections
public interface Item {
	/**
	 * True for folder header rows (FolderNameModel), false for recording rows (CallModel).
	 */
	public boolean isSection();
}
