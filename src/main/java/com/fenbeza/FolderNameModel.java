/*
 * Holds a folder name and marks itself as a section header, because isSection returns true.
 */
package com.fenbeza;

public class FolderNameModel implements Item {

	private String FolderName;

	public String getFolderName() {
		return FolderName;
	}

	public void setFolderName(String folderName) {
		FolderName = folderName;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
