/*
 * Configures Glide through the GlideModule hooks: applyOptions sets the preferred decode format
 * for loaded images, and registerComponents adds nothing.
 */
package com.mivorio.dev230101.app312265;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
		implements
			GlideModule {

	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		// Decode images as ARGB_8888
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
	}

}
