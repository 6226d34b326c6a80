// Stand-in for the AT Internet SDK (com.atinternet.tracker.SetConfigCallback): called once a
// configuration is set.
package com.atinternet.tracker;

public interface SetConfigCallback {
	void setConfigEnd();
}
