/*
 * Loads and saves Config properties through one shared loader instance. A path is opened as a file
 * or as an app asset and then handed to the stream overload; both stream methods take ownership of
 * the stream and close it whether or not the operation succeeds. I/O failures are printed and
 * rethrown unchecked, except failures while closing, which are only printed.
 */
package com.ellaza.asyncrequest.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ConfigLoader {
  private final static ConfigLoader INSTANCE = new ConfigLoader() {

    @Override
    public Config loadConfig(Context context, InputStream stream) {
      Config config;
      try {
        config = new Config();
        // Properties.load reads the stream as ISO 8859-1 key and value lines.
        config.load(stream);
      } catch (IOException e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      } finally {
        if (stream != null) {
          try {
            stream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return config;
    }

    @Override
    public void saveConfig(Context context, Config config, OutputStream stream) {
      try {
        config.store(stream, "");
      } catch (IOException e) {
        e.printStackTrace();
        // Write failures surface as unchecked exceptions.
        throw new RuntimeException(e);
      } finally {
        if (stream != null) {
          try {
            stream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  };

  public static ConfigLoader getInstance() {
    return INSTANCE;
  }

  public Config loadConfig(Context context, String path) {
    try {
      // Absolute paths read the file system; relative paths are looked up in the package assets.
      // Failure to open is rethrown unchecked before any stream exists.
      InputStream stream = new File(path).isAbsolute() ? new FileInputStream(path) : context.getAssets().open(path);
      return loadConfig(context, stream);
    } catch (IOException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public abstract Config loadConfig(Context context, InputStream stream);

  public abstract void saveConfig(Context context, Config config, OutputStream stream);

}
