/*
 * Stands in for BDLocationListener of the Baidu location SDK (not on Maven Central): hears each
 * fix a LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
