/*
 * Thin static wrappers over platform calls for building resource loaders and providers, creating
 * an in-memory file descriptor, and reading MediaParser input.
 */
package com.google.android.exoplayer2.source.mediaparser;

import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.media.MediaParser;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class ParserResourceUtils {

  public static ResourcesLoader createResourcesLoader() {
    return new ResourcesLoader();
  }

  public static FileDescriptor createMemfdDescriptor() throws ErrnoException {
    // Flags 0 request no extra options, and the name is only a label for the anonymous
    // memory-backed file. A failure surfaces as ErrnoException.
    return Os.memfd_create("temp.arsc", 0);
  }

  public static ResourcesProvider loadResourcesProvider(ParcelFileDescriptor parcelFileDescriptor)
      throws IOException {
    // The null argument supplies no assets provider, so only the table in the descriptor is
    // loaded.
    return ResourcesProvider.loadFromTable(parcelFileDescriptor, null);
  }

  public static int readInput(MediaParser.InputReader reader, byte[] buffer, int offset, int length)
      throws IOException {
    // Returns whatever count the reader reports, which may be fewer than length bytes.
    return reader.read(buffer, offset, length);
  }

  public static MediaParser.InputReader castToInputReader(Object obj) {
    // Throws ClassCastException when obj is not an InputReader, while null passes through.
    return (MediaParser.InputReader) obj;
  }

  public static void noOp() {}
}
