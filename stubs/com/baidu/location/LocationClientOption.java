/*
 * Stands in for LocationClientOption of the Baidu location SDK (not on Maven Central): the
 * settings of a LocationClient. Only the scan span counts here (the time between two reports, in
 * milliseconds; under 1000 the location is reported once); GPS and the coordinate type are kept
 * and change nothing, since the stand-in has no device to ask.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
