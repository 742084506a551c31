/*
 * Treats a cache file as valid while its last modification lies within the given delay, in
 * milliseconds, of the current time.
 */
package com.lorlalin.core.features.details.cache;

import java.io.File;

public class FileValidationRule implements CacheValidationRule {

  private final File mCacheFile;
  private final long mCacheExpirationDelay;

  public FileValidationRule(File cacheFile, long expirationDelay) {
    mCacheExpirationDelay = expirationDelay;
    mCacheFile = cacheFile;
  }

  @Override
  public boolean isValid() {
    // A missing file reports 0 as its last-modified time, so it counts as expired unless the delay
    // exceeds the current epoch time. With a delay of 60000, a file written 30 s ago is valid.
    return mCacheFile.lastModified() > System.currentTimeMillis() - mCacheExpirationDelay;
  }
}
