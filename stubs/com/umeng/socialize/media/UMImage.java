// Stand-in for the Umeng share SDK's UMImage: holds the image URL of a share; nothing is downloaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String imageUrl;

	public UMImage(Context ctx, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String toString() {
		return "UMImage " + imageUrl;
	}
}
