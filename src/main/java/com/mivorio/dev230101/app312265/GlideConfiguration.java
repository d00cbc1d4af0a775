package com.mivorio.dev230101.app312265;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Decodes with alpha at four bytes per pixel, twice the memory of RGB_565.
 */
public class GlideConfiguration
		implements
			a {

	@Override
	public final void a(f_2 builder) {
		// Decode images as ARGB_8888
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}

}
