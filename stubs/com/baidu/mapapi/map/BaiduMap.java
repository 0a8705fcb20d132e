// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status, the overlays and the listeners; a host can simulate marker taps and drags.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	static final float MinZoom = 3;
	static final float MaxZoom = 21;

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
		void onMarkerDragStart(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);
		void onMapStatusChange(MapStatus status);
		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mView;
	// Default centre until the code moves the map: Beijing.
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
	private OnMarkerDragListener mDragListener;
	private OnMapStatusChangeListener mStatusListener;
	private OnMarkerClickListener mClickListener;
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	boolean mDestroyed;

	BaiduMap(MapView view) {
		mView = view;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate u) {
		apply(u);
	}

	public void animateMapStatus(MapStatusUpdate u) {
		apply(u);
	}

	/**
	 * The new status takes effect at once; a new centre is reported to the status listener
	 * (start, change, finish) later on the main thread, as when an animation ends.
	 */
	private void apply(MapStatusUpdate u) {
		LatLng target = (u.target != null) ? u.target : mStatus.target;
		float zoom = Float.isNaN(u.zoom) ? mStatus.zoom : Math.max(MinZoom, Math.min(MaxZoom, u.zoom));
		mStatus = new MapStatus(target, zoom);
		if (u.target == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mDestroyed || mStatusListener == null)
					return;
				MapStatus st = mStatus;
				mStatusListener.onMapStatusChangeStart(st);
				mStatusListener.onMapStatusChange(st);
				mStatusListener.onMapStatusChangeFinish(st);
			}
		});
	}

	public Projection getProjection() {
		return new Projection(mStatus, mView.getWidth(), mView.getHeight());
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.createOverlay();
		o.mMap = this;
		mOverlays.add(o);
		return o;
	}

	/**
	 * Only stored: no location layer is drawn, whereas the SDK shows this data as a position
	 * marker on the map.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		mDragListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		mStatusListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		mClickListener = l;
	}

	// ---- host hooks (what a user's finger would do on the real map)

	/** The overlays currently on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	/** A tap on the marker; returns what the click listener returns (false without one). */
	public boolean performMarkerClick(Marker marker) {
		return mClickListener != null && mClickListener.onMarkerClick(marker);
	}

	/** A drag of the marker that ends at pos (markers not made draggable stay put). */
	public void performMarkerDragEnd(Marker marker, LatLng pos) {
		if (!marker.mDraggable)
			return;
		if (mDragListener != null)
			mDragListener.onMarkerDragStart(marker);
		marker.setPosition(pos);
		if (mDragListener != null) {
			mDragListener.onMarkerDrag(marker);
			mDragListener.onMarkerDragEnd(marker);
		}
	}
}
