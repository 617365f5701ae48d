/*
 * Reads typed values from a MediaFormat, each with a fallback for when the key is absent, and
 * wraps two other platform calls. The fallbacks differ by meaning: -1 for unknown sizes, rates,
 * encodings and caption services, 0 for rotation and encoder trim, 1.0F for the pixel ratio, and
 * Long.MAX_VALUE for the subsample offset.
 */
package com.google.android.exoplayer2.source.mediaparser;

import android.media.MediaFormat;
import android.net.ssl.SSLSockets;
import android.view.inspector.PropertyMapper;

import javax.net.ssl.SSLSocket;

public abstract class MediaParserUtils {

  public static float getPixelWidthHeightRatio(MediaFormat mediaFormat) {
    // A missing key yields 1.0F, meaning square pixels.
    return mediaFormat.getFloat("pixel-width-height-ratio-float", 1.0F);
  }

  public static int getMaxInputSize(MediaFormat mediaFormat) {
    // -1 stands for an unset size, so a real size of zero is not confused with an absent key.
    return mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE, -1);
  }

  public static int getFormatInteger(MediaFormat mediaFormat, String key) {
    // An absent key reads as 0, so a stored zero and a missing key cannot be told apart here.
    return mediaFormat.getInteger(key, 0);
  }

  public static int mapIconPadding(PropertyMapper mapper, int attributeId) {
    // Returns the id that the mapper assigns to the "iconPadding" property, for use when writing
    // its value.
    return mapper.mapInt("iconPadding", attributeId);
  }

  public static long getSubsampleOffsetUs(MediaFormat mediaFormat) {
    // Long.MAX_VALUE marks no offset, so callers should test for it before adding it to a
    // timestamp, which would overflow.
    return mediaFormat.getLong("subsample-offset-us-long", Long.MAX_VALUE);
  }

  public static void enableSessionTickets(SSLSocket socket) {
    SSLSockets.setUseSessionTickets(socket, true);
  }

  public static int getPcmEncoding(MediaFormat mediaFormat) {
    return mediaFormat.getInteger("exo-pcm-encoding", -1);
  }

  public static int getRotationDegrees(MediaFormat mediaFormat) {
    return mediaFormat.getInteger(MediaFormat.KEY_ROTATION, 0);
  }

  public static int getSampleRate(MediaFormat mediaFormat) {
    return mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, -1);
  }

  public static int getEncoderDelay(MediaFormat mediaFormat) {
    // Zero when absent means no samples are trimmed from the start.
    return mediaFormat.getInteger(MediaFormat.KEY_ENCODER_DELAY, 0);
  }

  public static int getEncoderPadding(MediaFormat mediaFormat) {
    return mediaFormat.getInteger(MediaFormat.KEY_ENCODER_PADDING, 0);
  }

  public static int getCaptionServiceNumber(MediaFormat mediaFormat) {
    return mediaFormat.getInteger(MediaFormat.KEY_CAPTION_SERVICE_NUMBER, -1);
  }
}
