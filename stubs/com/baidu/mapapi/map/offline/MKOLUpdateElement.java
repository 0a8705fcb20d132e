// Stand-in for the Baidu Map SDK's MKOLUpdateElement: the download record of one city.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int level;
	/** Percent downloaded, 0..100. */
	public int ratio;
	/** Bytes on the server. */
	public int serversize;
	/** Bytes downloaded. */
	public int size;
	/** MKOfflineMap.StatusDownloading or StatusFinished. */
	public int status;
	/** A newer version waits on the server (set by the host through MKOfflineMap.newVersion). */
	public boolean update;
	public LatLng geoPt;
}
