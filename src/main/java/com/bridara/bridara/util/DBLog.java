/*
 * Persistent debug log. log writes to logcat, then reads the whole list through LocalPersistence,
 * appends, drops the oldest entries beyond MAX_LOGS and writes everything back; getLogs returns
 * that list.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A debug log kept across launches, in a private file, and joined to bug reports
 * (GeneralUtil.sendBugReport). Only the last MAX_LOGS messages are kept.
 */
public class DBLog {

	private static final String FILE_NAME = "dblog";
	private static final int MAX_LOGS = 200;

	public static class DBLogMsg implements Serializable {
		private static final long serialVersionUID = 1L;

		/** The date and the message, on one line. */
		public String mDump;

		public DBLogMsg(String msg) {
			mDump = new Date() + " " + msg + "\n";
		}
	}

	/**
	 * Both methods are synchronized on the class, so two callers cannot read the same list and
	 * overwrite each other's entry.
	 */
	public static synchronized void log(Context context, String msg) {
		Log.v("dblog", msg);
		List<DBLogMsg> logs = getLogs(context);
		logs.add(new DBLogMsg(msg));
		// With 200 kept, the 201st message drops the oldest one.
		while (logs.size() > MAX_LOGS)
			logs.remove(0);
		LocalPersistence.witeObjectToFile(context, logs, FILE_NAME);
	}

	/**
	 * Oldest first; empty when nothing was logged.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<DBLogMsg> getLogs(Context context) {
		ArrayList<DBLogMsg> logs = (ArrayList<DBLogMsg>) LocalPersistence.readObjectFromFile(context, FILE_NAME);
		// A missing or unreadable file gives an empty list, so the next log starts the file over
		// with one message.
		if (logs == null)
			logs = new ArrayList<DBLogMsg>();
		return logs;
	}
}
