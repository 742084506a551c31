package com.lorlalin.core.core.managers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.Identifiable;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/** Provides caching ability to manager */
public class CacheManager extends BaseManager {

    /**
     * One-shot handoff slot: getExtraOrderMenuItem() returns the value and clears it.
     */
    public OrderMenuItem extraOrderMenuItem;
    private static final String TAG                     = "CacheManager";

	private File mCacheDir;
    private File mPicDir;

    public CacheManager(ManagerContext managerContext) {
		super(managerContext);
        final Context applicationContext = managerContext.getAppContext();
        {
            // initialize the cache dir based on the environment config path
            final File cacheDirBase = new File(applicationContext.getCacheDir(),
                                               getManagerContext().getSettings().getEnvConfigPath().toString().toLowerCase());
            mCacheDir = new File(cacheDirBase, "mc");
            if (!mCacheDir.exists())
                mCacheDir.mkdirs();
        }
        {
            // Pictures live under the files dir rather than the cache dir, so Android's automatic
            // cache trimming does not remove them.
            final File picDirBase = new File(applicationContext.getFilesDir(),
                    getManagerContext().getSettings().getEnvConfigPath().toString().toLowerCase());
            mPicDir = new File(picDirBase, "pic");
            if (!mPicDir.exists())
                mPicDir.mkdirs();
        }
	}

    public File getPicDir() {
        return mPicDir;
    }

    /**
     * Keeps the oldest files first. The limit is checked before a file's size is added, so the
     * kept total can exceed it by one file. With a limit of 100 and files of 60, 50 and 30 bytes
     * (oldest first), 60 and 50 are kept and 30 is deleted. ".tmp" files are always deleted, and
     * errors are only printed.
     */
    public void cleanUpCache(final long limitBytes) {
        try {
            final long startTime = System.currentTimeMillis();
            // list all files and sort them by modification time
            File[] files = mCacheDir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });

            // listFiles returns null if the directory is missing or unreadable.
            if (files != null && files.length > 0) {
                // sort files from oldest till newest
                Arrays.sort(files, new Comparator<File>() {

                    @Override
                    public int compare(File lhs, File rhs) {
                        return Long.compare(lhs.lastModified(), rhs.lastModified());
                    }
                });

                // keep files while the total size is within the limit, delete the rest and temporary files
                long sum = 0;
                for (File file : files) {
                    // A file that fails to delete still counts toward the sum, which makes newer
                    // files more likely to be deleted.
                    if (sum <= limitBytes && !file.getName().endsWith(".tmp"))
                        sum += file.length();
                    else if (!file.delete())
                        // only if file was not successfully deleted - add its length to total sum
                        sum += file.length();
                }
                final long timeSpent = System.currentTimeMillis() - startTime;
                Log.d(getClass().getSimpleName(), "Cache cleaning has taken " + timeSpent + " msecs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every regular file in the cache dir, with no size limit.
     */
    public void cleanCache() {
        try {
            final long startTime = System.currentTimeMillis();
            // list all files that is not a folder
            File[] files = mCacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });

            if (files != null && files.length > 0) {
                for (File file : files) {
                    DiskCacheUtils.removeDataInCache(file);
                }

                final long timeSpent = System.currentTimeMillis() - startTime;
                Log.d(getClass().getSimpleName(), "Cache cleaning has taken " + timeSpent + " msecs");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Gets cache file by name (no matter file exists or not). 
	 * The params passed into the method is used as whole filename without any validation.
	 */
	public File getCacheFile(String filename) {
		String cf = filename + ".cache";
		if (!mCacheDir.exists())
			mCacheDir.mkdirs();
		return new File(mCacheDir, cf);
	}

	/**
	 * Gets cache file by class and array of additional filter values (no matter file exists or not).
	 * The filename is formed using class name and filter values array elements.<br>
	 * Filter array items are separated with "_" symbol
	 */
	public File getCacheFile(Class<?> clz, int... filters) {
		// Order.class with filters 5 and 7 gives "order_5_7.cache".
		StringBuilder filename = formMainPart(clz);
		if (filters != null && filters.length > 0) {
			for (int i : filters) {
 				filename.append("_").append(i);
			}
		}

		return getCacheFile(filename.toString());
	}

	/**
	 * Gets all cache files with names starting with the name formed from the class
	 */
    public File[] getCacheFilesByFilterName(Class<?> clz) {
    	final StringBuilder filename = formMainPart(clz);
		if (!mCacheDir.exists())
			mCacheDir.mkdirs();
		// Prefix match on file names, so this also returns "<name>_list" files and any file whose
		// name merely starts with the class name. The result is null if listing fails.
		return mCacheDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename_) {
				return filename_.startsWith(filename.toString());
			}
		});
	}

	@NonNull
	private StringBuilder formMainPart(Class<?> clz) {
		StringBuilder filename = new StringBuilder();
		// special processing for arrays in order to provide cache-clearing functionality
		if (clz.isArray()) {
			filename.append(clz.getComponentType().getSimpleName().toLowerCase()).append("_list");
		} else {
			filename.append(clz.getSimpleName().toLowerCase());
		}
		return filename;
	}

	/**
	 * Gets cache file by class and array of additional filter values (no matter file exists or not).
	 * The filename is formed using class name and filter values array elements.<br>
	 * Filter array items are separated with "_" symbol
	 */
	public File getCacheFileWithString(Class<?> clz, String... filters) {
		StringBuilder filename = formMainPart(clz);
		if (filters != null && filters.length > 0) {
			for (String f : filters) {
				filename.append("_").append(f);
			}
		}

		return getCacheFile(filename.toString());
	}

	/**
	 * Gets cache file by identifiable object passed as parameter (no matter file exists or not). <br>
	 * Generated filename is formed of resource class name and id integer value.
	 */
	public <T extends Identifiable> File getCacheFile(T object) {
		// Uses the runtime class, so a subclass instance is stored under the subclass name. A Dish
		// with id 12 maps to "dish_12.cache".
		return getCacheFile(object.getClass(), object.getId());
	}

    /**
     * Gets picture file by name (no matter file exists or not).
     */
    public File getPicFile(String picHash) {

        if (!mPicDir.exists())
            mPicDir.mkdirs();

        // The hash is used as the whole file name, with no extension added.
        return new File(mPicDir, picHash);
    }

    public void storeExtraOrderMenuItem(OrderMenuItem emi) {
        extraOrderMenuItem = emi;
    }

    /**
     * Returns the stored item once; later calls return null until a new one is stored.
     */
    public OrderMenuItem getExtraOrderMenuItem() {
        OrderMenuItem tmp = extraOrderMenuItem;
        storeExtraOrderMenuItem(null);
        return tmp;
    }
}
