/*
 * Declares static and animated decoding, each turning an EncodedImage plus options and a
 * Bitmap.Config into a DecodedImage.
 */
package com.baidu.ailegal;

import android.graphics.Bitmap;

public interface BitmapDecoderFactory {
	
	public DecodedImage decodeStatic(EncodedImage encodedImage,
                                     ImagePipelineConfigBuilder imageDecodeOptions, Bitmap.Config bitmapConfig);

	public DecodedImage decodeAnimated(EncodedImage encodedImage,
                                       ImagePipelineConfigBuilder imageDecodeOptions, Bitmap.Config bitmapConfig);
}
