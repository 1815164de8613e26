/*
 * Static helpers shared across the app. They pick a store label and a rating intent from
 * RalrerixApplication.CURRENT_CONFIG, copy and zip files, log memory figures, match currency
 * symbols to locales, read the timezone offset and build a support e-mail. The report path runs
 * sendBugReport: it gathers getDump plus the DBLog entries and passes the text through
 * SimpleCrypt.encryptIt. It then writes that text to a log file in the external cache directory,
 * packs the file with zip and hands the archive to a send chooser. No state is kept between calls,
 * and the static User and RalrerixApplication fields are read at call time.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixApplication.ApkConfig;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.grid.GridActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GeneralUtil {

    /**
     * Maps CURRENT_CONFIG to a fixed store label. Any configuration not listed falls through to
     * the final label.
     */
    public static String getStore() {
        if (RalrerixApplication.CURRENT_CONFIG == ApkConfig.MOL_STORE) {
            return "MOLstore";
        } else if (RalrerixApplication.CURRENT_CONFIG == ApkConfig.SAMSUNG_STORE) {
            return "SamsungStore";
        } else if (RalrerixApplication.CURRENT_CONFIG == ApkConfig.AMAZON_STORE) {
            return "Amazon";
        } else if (RalrerixApplication.CURRENT_CONFIG == ApkConfig.MOBIROO) {
            return "Mobiroo";
        } else {
            return "GooglePlay";
        }
    }

    /**
     * Builds an intent that opens this app's page in the store matching CURRENT_CONFIG. Only the
     * store-specific branches add FLAG_ACTIVITY_NEW_TASK. The default view intent carries no
     * flags, so a caller that starts it from a non-activity Context must add that flag itself.
     */
    public static Intent getRateOnMarketIntent(Context context) {

        Intent mIntent = new Intent();
        if (RalrerixApplication.CURRENT_CONFIG == ApkConfig.SAMSUNG_STORE) {
            mIntent.setData(Uri.parse("samsungapps://ProductDetail/com.bridara.bridara"));
            // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API level 12, hence SDK_INT > 11.
            // Older devices get the same intent without that flag.
            if (Build.VERSION.SDK_INT > 11) {
                mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            mIntent.addFlags(0);
        } else if (RalrerixApplication.CURRENT_CONFIG == ApkConfig.AMAZON_STORE) {
            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.bridara.bridara"));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (RalrerixApplication.CURRENT_CONFIG == ApkConfig.MOBIROO) {
            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mma://app/YOUR_MOBIROO_APP_ID"));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            mIntent = (new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.bridara.bridara")));
        }
        return mIntent;
    }


    /**
     * Overwrites dst with the bytes of src in 1024-byte chunks until read returns 0 or -1. An
     * IOException from either stream propagates to the caller.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

		/* Transfer bytes from in to out */
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Logs Java heap figures under the tag memorycheck. Each Runtime value is divided by 1048576
     * as a long before it becomes a Double, so the fraction is always lost: a totalMemory of 15.7
     * MB prints as 15.00MB.
     */
    public static void logHeap() {
        final Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double((1024 * 1024));
        final Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
        final Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        Log.d("memorycheck", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
    }

    /**
     * User.mUuid must be at least four characters long, because both file names take its first
     * four. A shorter or null uuid throws an unchecked exception, which the IOException handler
     * below does not catch.
     */
    public static void sendBugReport(Context mContext, String yourSubject, String yourReport) {
        try {

            String path = String.format("/bridara_log_" + User.mUuid.substring(0, 4) + ".log");

            String pathLog = mContext.getExternalCacheDir() + path;

            // Fichier à utiliser
            String pathZip = mContext.getExternalCacheDir() + "/bridara_log_" + User.mUuid.substring(0, 4) + ".zip";
            File mFile = new File(pathLog);
            File mFile2 = new File(pathZip);
            mFile2.createNewFile();

            // Écriture de la trace chiffrée dans le fichier
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mFile));
            String dump = getDump(mContext);
            StringBuilder sb = new StringBuilder();
            sb.append(dump);
            // This marker separates the getDump text from the DBLog entries. The entries are
            // appended in the order getLogs returns them, with no separator between them.
            sb.append("\n\n\n##DBLOG##\n\n");

            for (DBLog.DBLogMsg log : DBLog.getLogs(mContext)) {
                sb.append(log.mDump);
            }
            String str = sb.toString();
            // If encryption throws, the file holds the literal text error instead of the report,
            // and the mail is still sent.
            String res = "error";
            try {
                res = SimpleCrypt.encryptIt(str);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            bos.write(res.getBytes());

            bos.flush();
            bos.close();

            String[] files = new String[]{
                    pathLog
            };
            // The log was flushed and closed just above, so zip reads the complete file.
            zip(files, pathZip);

            String version = "N/A";
            try {
                PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                version = pinfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreport@reports.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, String.format("[Android -" + RalrerixApplication.CURRENT_VERSION + "]" + yourSubject));
            // The username prefix is added only when User.mUsername is non-empty. A null username
            // throws here.
            i.putExtra(Intent.EXTRA_TEXT, (!User.mUsername.equals("") ? "[USERNAME IS " + User.mUsername + "]\n" : "") + yourReport);

            // Pièce jointe puis ouverture du choix d'application d'envoi
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile2));

            mContext.startActivity(Intent.createChooser(i, "Send report :"));
        } catch (IOException e) {
            // Impossible de créer le fichier, problème de mémoire ou de
            // permissions probablement
            e.printStackTrace();
        }
    }

    /**
     * Returns one key=value line per field, then one line per Ralrerix, per Wallpaper and per
     * hublot, closed by a row of hashes. Any exception while collecting, such as a failing
     * database read, makes the whole method return an empty string instead of a partial dump.
     */
    public static String getDump(Context mContext) {
        try {
            StringBuilder dump = new StringBuilder();
            dump.append("Username=" + User.mUsername + "\n");
            dump.append("UDID=" + User.mUuid + "\n");
            dump.append("Over13=" + User.mIsOver13 + "\n");
            dump.append("APPVERSION=" + RalrerixApplication.CURRENT_VERSION + "\n");
            dump.append("HAS_GOOGLE_SERVICES=" + NotifUtil.checkPlayServices(mContext) + "\n");
            dump.append("DEVICE=" + android.os.Build.MODEL + "\n");
            String OS = android.os.Build.VERSION.SDK_INT + "  " + android.os.Build.VERSION.CODENAME;
            dump.append("OS=" + OS + "\n");
            dump.append("NUMBER OF CRASHES=" + BugSenseHandler.getTotalCrashesNum() + "\n");
            dump.append("LAST CRASH ID=" + BugSenseHandler.getLastCrashID());
            dump.append("\n");

            ArrayList<Ralrerix> bridara = RalrerixApplication.getInstance().getBridara();
            dump.append("User has =" + bridara.size() + " Bridara\n");
            for (Ralrerix mob : bridara) {
                dump.append("# " + mob.mName + " id=" + mob.mId + "  wallId=" + mob.mCurrentWallId + "  LEVEL=" + mob.getLevel() + " uuid=" + mob.mUuid + "\n");
            }
            ArrayList<Wallpaper> wallpapers = Wallpaper.getAll(mContext);
            dump.append("User has =" + wallpapers.size() + " Wallpapers\n");
            for (Wallpaper wall : wallpapers) {
                dump.append("# id=" + wall.getId() + " currentRalrerixId=" + wall.mCurrentRalrerixId + "  kindId=" + wall.kindId + " unlocked=" + wall.unlocked + " order=" + wall.order + "\n");
            }
            dump.append("Hublots:\n");
            ArrayList<GridActivity.RalrerixHublot> hublots = Wallpaper.getAllHublotsToDisplay(mContext, bridara);
            for (GridActivity.RalrerixHublot hub : hublots) {
                // Either side of a hublot may be null. The ternaries print null rather than
                // dereference it.
                dump.append("# wallId=" + (hub.mWallpaper != null ? hub.mWallpaper.getId() : null) + " ralrerix=" + (hub.mRalrerix != null ? hub.mRalrerix.mId : null) + "\n");
            }
            dump.append("##########################################\n");
            final String myPid = "" + android.os.Process.myPid();

            return dump.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns the first locale, in getAvailableLocales order, whose currency symbol is a suffix of
     * the argument, or null if none matches. Locales with no country make Currency.getInstance
     * throw, and the empty catch skips them. For example, for "12,50 €" every locale whose symbol
     * is € matches, and list order alone picks the winner.
     */
    public static Locale findLocale(String currencisSymbol) {
        Locale[] locales = Locale.getAvailableLocales();

        for (Locale locale : locales) {
            Currency currency;
            String symbol;

            try {
                currency = Currency.getInstance(locale);
                symbol = currency.getSymbol();
                if (currencisSymbol.endsWith(symbol))
                    return locale;
            } catch (Exception e) {
            }
        }

        return null;
    }

    //tableau de chaîne pour le nom des fichiers à zipper ainsi que le(leurs) fichier(s) dans lesquel(s) seront ajouté les fichiers zip
    public static void zip(String[] _files, String zipFile) throws IOException {
        BufferedInputStream origin = null;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            byte data[] = new byte[1024];

            for (int i = 0; i < _files.length; i++) {
                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, 1024);
                try {
                    ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, 1024)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Returns the default zone's current offset from UTC in seconds, daylight saving included. For
     * example, UTC+2 gives 7200000 ms / 1000 = 7200, and zones west of UTC give negative values.
     */
    public static int getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Date currentDate = new Date();
        int currentOffset = tz.getOffset(currentDate.getTime()) / 1000;
        return currentOffset;
    }
}
