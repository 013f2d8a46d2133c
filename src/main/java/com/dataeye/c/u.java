/*
 * Debug logging helper where three flags decide whether messages go to logcat, to a tag file in
 * the external storage root, or to a debug analytics event. Calling a() checks whether that file
 * exists. If it does, d is set and a and b are forced on, so messages then go to logcat and are
 * also appended as timestamped lines to the same file through b(tag, message, tr). Flag c alone
 * decides whether a(clz, method, failReason, args) sends a _DESelf_Debug event through DCEvent.
 * Until a() has run, d stays false and nothing is written to the file.
 */
package com.dataeye.c;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dataeye.DCEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class u {

	/**
	 * Gates logcat info output in a(tag, message); callers can set it, and a() can force it on.
	 */
	public static boolean a = false;

	/**
	 * Gates the DCLOG logcat error output in a(tag, message, tr).
	 */
	public static boolean b = false;

	/**
	 * Set only by a(); gates every tag-file write and every DESelf_Tag logcat message.
	 */
	private static boolean d = false;

	/**
	 * Defaults to true, so debug events are sent unless a caller clears it.
	 */
	public static boolean c = true;

	// Joins the non-null arguments (the first one always) with the separator.
	private static String a(String separator, Object... args) {
		if (null == args || 0 == args.length) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		// args[0] is appended even when null, which gives the text "null". Later nulls are skipped
		// along with their separator, so (",", "x", null, "y") gives "x,y".
		stringBuilder.append(args[0]);
		for (int i = 1; i < args.length; i++) {
			if (null != args[i]) {
				stringBuilder.append(separator).append(args[i].toString());
			}
		}
		return stringBuilder.toString();
	}

	// File logging is switched on when the tag file exists in the external storage root.
	public static void a() {
		// Without mounted external storage, the file check is skipped and file logging stays off.
		if (TextUtils.isEmpty(b())) {
			d = false;
			return;
		}
		File file = new File(b() + File.separator + "AbcDEfghijklmnopqrsTuvwxYz.tag");
		if (file.exists()) {
			d = true;
		} else {
			d = false;
		}
		// These lines can only turn a and b on. A missing file clears d but keeps flags that
		// callers or earlier calls already set.
		a = a || d;
		b = b || d;
	}

	public static void a(String message) {
		if (d) {
			Log.e("DESelf_Tag", message + " ");
		}
		if (d) {
			b("DESelf_Tag", message + " ");
		}
	}

	public static void a(String tag, String message) {
		if (a) {
			Log.i(tag, message);
		}
		if (d) {
			b(tag, message);
		}
	}

	public static void a(String clz, String method, String failReason, Object... args) {
		if (c) {
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("clz", clz);
			attributes.put("method", method);
			attributes.put("failReason", failReason);
			// The varargs are joined with commas, so args (1, null, 2) give "1,2".
			attributes.put("args", a(",", args));
			DCEvent.onEvent("_DESelf_Debug", attributes);
		}
	}

	public static void a(String tag, String message, Throwable tr) {
		if (b) {
			// Logcat always uses the fixed tag DCLOG, while the file line keeps the caller's tag.
			Log.e("DCLOG", message, tr);
		}
		if (d) {
			b(tag, message, tr);
		}
	}

	public static void a(String message, Throwable tr) {
		if (d) {
			Log.e("DESelf_Tag", message + "\n", tr);
		}
		if (d) {
			b("DESelf_Tag", message + "\n", tr);
		}
	}

	// External storage root, or an empty string when it is not mounted.
	private static String b() {
		File storeDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storeDir = Environment.getExternalStorageDirectory();
		}
		return storeDir != null ? storeDir.toString() : "";
	}

	public static void b(String message) {
		a("DCLOG", message);
	}

	private static void b(String tag, String message) {
		b(tag, message, null);
	}

	// Appends a line (and the stack trace, if any) to the tag file.
	private static void b(String tag, String message, Throwable tr) {
		String path = b();
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The pattern uses dashes up to the minute and colons before the seconds and milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm:ss:SSS", Locale.CHINA);
		String curTime = formatter.format(new Date());
		StringBuffer sb = new StringBuffer();
		sb.append(curTime).append("    ").append(tag).append("    ").append(message).append("\n");
		FileWriter fw = null;
		if (tr != null) {
			StringBuffer msg = new StringBuffer();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tr.printStackTrace(pw);
			StringBuffer stackMsg = sw.getBuffer();
			msg.append("StackTrace:").append(stackMsg).append("\n");
			sb.append(msg);
		}
		try {
			// The file is opened in append mode, so each call adds a line without replacing
			// earlier ones. Any write failure is swallowed and that line is dropped.
			fw = new FileWriter(path + File.separator + "AbcDEfghijklmnopqrsTuvwxYz.tag", true);
			fw.write(sb.toString());
			fw.close();
		} catch (Exception e) {
			try {
				fw.close();
			} catch (Exception e1) {
			}
			return;
		} finally {
			try {
				fw.close();
			} catch (Exception e) {
			}
		}
	}

	public static void b(String message, Throwable tr) {
		a("DCLOG", message, tr);
	}

	/**
	 * With a null throwable, the file line carries no StackTrace section.
	 */
	public static void c(String message) {
		a("DCLOG", message, null);
	}
}
