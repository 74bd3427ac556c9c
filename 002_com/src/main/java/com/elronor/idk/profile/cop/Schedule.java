package com.elronor.idk.profile.cop;

/**
 * This class represents a COP transport 'Schedule' element.
 * 
 */
public class Schedule {

	private String startTime = null;
	private String stopTime = null;

	public Schedule() {
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getStopTime() {
		return stopTime;
	}
}
