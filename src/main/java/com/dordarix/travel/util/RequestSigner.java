/*
 * Builds the signed query text sent with requests, starts the driver location upload service from
 * the many points that need it, and gives the screens device, file and text checks. Signing sorts,
 * encodes and joins the parameters, then hashes them with AppConstants.SIGN_KEY appended. Every
 * upload entry point leads into startUploadService, which first asks the activity manager so that
 * repeated triggers don't start the service again. The other helpers are separate static methods
 * with no shared state, apart from the device token kept in preferences.
 */
package com.dordarix.travel.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Request signing, the driver's location upload service, and small device, string and file
 * helpers of the screens.
 */
public class RequestSigner {

    /**
     * Must be the service's full class name; it is both the start target and the name compared
     * with running services.
     */
    private static final String UPLOAD_SERVICE = "com.dordarix.travel.service.UploadLocationService";

    // ---- signing ------------------------------------------------------------------------------

    /**
     * The parameters as the server reads them: entries with a null value are dropped, the rest
     * sorted by key and joined as key=URL-encoded value with '&', followed by
     * sign = lower-case hex MD5 of (that text + AppConstants.SIGN_KEY).
     */
    public static String sign(Map<String, String> params) {
        // TreeMap orders keys by String.compareTo, so upper-case keys sort before lower-case ones
        // and the result does not depend on the order of the input map. Skipping null keys also
        // keeps TreeMap from throwing.
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sorted.put(entry.getKey(), entry.getValue());
                }
            }
        }
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            // Values are URL-encoded before joining and keys are not, and URLEncoder writes a
            // space as +. Example: {b: "x y", a: "1", c: null} joins to a=1&b=x+y.
            joined.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        // The hash covers the encoded text, not the raw values, with the key placed right after
        // the last value and no separator between them; with no parameters it is the hash of the
        // key alone.
        String signature = md5Hex(joined + AppConstants.SIGN_KEY);
        return joined.length() == 0 ? "sign=" + signature : joined + "&sign=" + signature;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf handles negative bytes, and each byte always gives two
                // lower-case digits, so 0x0a becomes 0a and the result is 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the driver's location upload service ---------------------------------------------------

    /** Driver screen opened: make sure the location upload runs. */
    public static void setup(Activity activity) {
        // Each of these entry points only calls startUploadService; the names mark the moments
        // when callers trigger it.
        startUploadService(activity);
    }

    /** A driver has logged in. */
    public static void onDriverLoggedIn(Context context) {
        startUploadService(context);
    }

    /** A driver has logged in by SMS code. */
    public static void initAfterLogin(Activity activity) {
        startUploadService(activity);
    }

    /** A driver has registered. */
    public static void onDriverRegistered(Context context) {
        startUploadService(context);
    }

    /** An order number was stored: its location has to go up. */
    public static void notifyOrderUpdated(Context context) {
        startUploadService(context);
    }

    /** Network back, boot, unlock. */
    public static void onDeviceActive(Context context) {
        startUploadService(context);
    }

    /**
     * Starts the upload service unless it already runs: each start schedules one more upload
     * timer in the service.
     */
    private static void startUploadService(Context context) {
        // Returning early while the service is listed keeps repeated triggers, such as each
        // network change, from sending another start.
        if (isUploadServiceRunning(context)) {
            return;
        }
        Intent intent = new Intent();
        // An explicit component in this package, built from the class name, so no intent filter is
        // involved.
        intent.setClassName(context.getPackageName(), UPLOAD_SERVICE);
        context.startService(intent);
    }

    private static boolean isUploadServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager or list counts as not running, which leads to a start attempt.
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Both the class and the package must match, so a service with the same class name in
            // another package is ignored.
            if (UPLOAD_SERVICE.equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    // ---- device ---------------------------------------------------------------------------------

    /**
     * Whether the package has a task (an activity stack) alive; asked from inside the app's own
     * process, where the process itself is always alive.
     */
    public static boolean isAppProcessAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // At most 100 tasks are examined, and only tasks with at least one activity whose base
        // activity belongs to the package count.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.numActivities > 0 && task.baseActivity != null
                    && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** ANDROID_ID, or a random id kept in the app's preferences when there is none. */
    public static String getDeviceToken(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // A random UUID without dashes (32 hex characters) is generated once and saved, so
            // later calls return the same value until the app's data is cleared.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for basic package info only; all that matters is that the lookup
            // succeeds, and a missing package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    // ---- files ----------------------------------------------------------------------------------

    /** Writes the bitmap as PNG into the app's cache and returns the file's path (null on failure). */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // The external cache is used when there is one, otherwise the internal cache. The
        // timestamp in the name gives each call its own file, and a path returned here can be
        // removed with deleteFile.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, whether the write succeeded or failed; an error
            // while closing is ignored because the result is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * The mipmap (or drawable) named after the bank id; the app icon when the bank has none.
     */
    public static int getBankLogoResId(Context context, String bankId) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no resource has that name, so the lookups try mipmap, then
        // drawable, then the app icon, then the platform's default icon.
        int id = context.getResources().getIdentifier(bankId, "mipmap", packageName);
        if (id == 0) {
            id = context.getResources().getIdentifier(bankId, "drawable", packageName);
        }
        if (id == 0) {
            id = context.getApplicationInfo().icon;
        }
        return id != 0 ? id : android.R.drawable.sym_def_app_icon;
    }

    // ---- text rules -----------------------------------------------------------------------------

    /** Luhn check over 12 to 19 digits. */
    public static boolean isBankCardNumber(String number) {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // Walks from the last digit and doubles every second one. Example: 400000000002 adds 2,
        // then zeros, and the 4 doubled to 8 as the twelfth digit from the right, for a total of
        // 10, so it passes.
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                // Subtracting 9 gives the same as adding the two digits of the doubled value: 8
                // doubled is 16, which counts as 7.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /** Length with each CJK character counted twice. */
    public static int getCharLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // Counts code points, not chars, so a Han character outside the basic plane still adds
            // 2. Example: ab中 gives 4.
            length += Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN ? 2 : 1;
            i += Character.charCount(codePoint);
        }
        return length;
    }

    public static boolean containsLetter(String text) {
        // matches needs the whole text to fit, and . does not match a line break, so a letter on
        // any line after the first is not found; the same holds for containsDigit.
        return text != null && text.matches(".*[A-Za-z].*");
    }

    public static boolean containsDigit(String text) {
        return text != null && text.matches(".*[0-9].*");
    }

    public static boolean containsLetterAndDigit(String text) {
        // hasLetterAndDigit and isAlphanumericMix below return exactly this result.
        return containsLetter(text) && containsDigit(text);
    }

    public static boolean hasLetterAndDigit(String text) {
        return containsLetterAndDigit(text);
    }

    public static boolean isAlphanumericMix(String text) {
        return containsLetterAndDigit(text);
    }

    /** Only ASCII letters and digits. */
    public static boolean isValidChars(String text) {
        // The empty string passes because * allows zero characters; null does not.
        return text != null && text.matches("[A-Za-z0-9]*");
    }
}
