package com.telbetia.android.resource;

/**
 * 本地文件
 * 
 *
 */
public class MyFile {
	private String path; // 路径
	private int dateType; // 0 表示无大小，1 文件夹，2 文档，3 视频，4 图片，5 音乐，6 蓝光
	// ，7 安装包，8 数据库，9 zip
	private boolean isSelect;// 是否选中

	/**
	 * dateType keeps 0, the no-size code, until setDateType is called.
	 */
	public MyFile(String path) {
		this.path = path;
		this.isSelect = false;
	}

	public int getDateType() {
		return dateType;
	}

	/**
	 * A null path reads as "", but the field itself stays null.
	 */
	public String getPath() {
		return path == null ? "" : path;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
