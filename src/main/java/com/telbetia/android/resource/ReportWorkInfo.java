/*
 * Mutable holder with only public fields and no methods; unset fields read as null or 0.0.
 */
package com.telbetia.android.resource;

public class ReportWorkInfo {
	public String day;
	public double times;
	public String projectID;
	public String projectName;
	public String allTime;
	public String currentDay;
	public String workTimeType; // 工作时间类型
	public String workDay;// 用来传递工作时间
}
