/*
 * One shared selection of files, kept as a path list, a path-to-MyFile map and a running byte
 * total. AddFile, remove and clearData update all three together. The selection count and
 * isSelected read only the path list.
 */
package com.telbetia.android.resource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectedFiles {
	private static SelectedFiles selectedFiles;
	private Map<String, MyFile> selectedAllFiles = new HashMap<String, MyFile>();
	private ArrayList<String> selectFilePaths = new ArrayList<String>();
	private int totleSize;

	public static synchronized SelectedFiles newIntance() {
		// 如果当前对象已经存在，就使用当前对象。否则创建新对象
		if (selectedFiles == null) {
			selectedFiles = new SelectedFiles();
		}
		return selectedFiles;
	}

	public void AddFile(MyFile file) {
		String path = file.getPath();
		File file1 = new File(path);
		selectFilePaths.add(path);
		selectedAllFiles.put(path, file);
		// File.length() returns 0 for a path that does not exist, so such a file adds nothing to
		// the total.
		totleSize += file1.length();
	}

	public void clearData() {
		selectFilePaths.clear();
		selectedAllFiles.clear();
		totleSize=0;
	}

	public ArrayList<String> getAllPathList() {
		// Returns the backing list itself, not a copy, so changes made by the caller alter the
		// selection.
		return selectFilePaths;
	}

	public int getSelecetCount() {
		return selectFilePaths.size();
	}

	public int getTotleSize() {
		return totleSize;
	}

	/**
	 * 是否选中
	 * 
	 */
	public boolean isSelected(String path) {
		if (selectFilePaths.contains(path)) {
			return true;
		} else {
			return false;
		}
	}

	private SelectedFiles() {

	}

	public void remove(MyFile file) {
		String path = file.getPath();
		File file1 = new File(path);
		selectFilePaths.remove(path);
		selectedAllFiles.remove(path);
		totleSize -= file1.length();
	}
}
