/*
 * Parses dotted version strings of two to four integer parts into a version object, and reads the
 * running app's own version name from the package manager. A parse failure yields the shared
 * UNKNOWN instance, whose four parts are all 0. toString always prints four parts, while format
 * drops build and revision when they are zero.
 */
package com.lorlalin.core.core.api.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Serializable;

public class AppVer implements Serializable {
	public static final AppVer UNKNOWN;
	
	static {
		UNKNOWN = new AppVer();
	}
	
	public static AppVer parse(String str) {
		if (TextUtils.isEmpty(str))
			return UNKNOWN;
		
		// The dot is escaped because split takes a regex. For example, "2.5.1" gives major 2,
		// minor 5, build 1 and revision 0, "7" returns UNKNOWN, and a fifth part is ignored.
		String components[] = str.split("\\.");
		if (components.length < 2)
			return UNKNOWN;
		
		AppVer ver = new AppVer();
		try {
			ver.mMajorVer = Integer.parseInt(components[0]);
			ver.mMinorVer = Integer.parseInt(components[1]);
			if (components.length > 2) {
				ver.mBuildVer = Integer.parseInt(components[2]);
				if (components.length > 3) {
					ver.mRevisionVer = Integer.parseInt(components[3]);
				}
			}
		} catch (NumberFormatException e) {
			return UNKNOWN;
		}
		
		return ver;
	}
	
	public static AppVer getPackageVer(Context context) {
        try {
            // A null or empty versionName becomes UNKNOWN via parse. If the app's own package is
            // not found, the exception is rethrown unchecked.
            return AppVer.parse(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
		
	private AppVer() {
	}

	private int mMajorVer;
	private int mMinorVer;
	private int mBuildVer;
	private int mRevisionVer;

	public int getMajorVer() {
		return mMajorVer;
	}

	public int getMinorVer() {
		return mMinorVer;
	}

	public int getBuildVer() {
		return mBuildVer;
	}
	
	public int getRevisionVer() {
		return mRevisionVer;
	}
	
	@Override
	public String toString() {
		return String.format("%d.%d.%d.%d", mMajorVer, mMinorVer, mBuildVer, mRevisionVer);
	}

	public String format() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%d.%d", mMajorVer, mMinorVer));
		if (mBuildVer > 0) {
			sb.append(String.format(".%d", mBuildVer));
			if (mRevisionVer > 0) {
				sb.append(String.format(".%d", mRevisionVer));
			}
		}
		return sb.toString();
	}
}
