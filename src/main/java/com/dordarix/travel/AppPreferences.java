/*
 * Keeps key/value settings in a java.util.Properties file named app_config in the app's private
 * storage, behind a lazily created singleton. Every read loads the file from disk, and every
 * change loads, edits and writes the whole file back. Callers therefore always see the last
 * written state, but each call costs a full file round trip.
 */
package com.dordarix.travel;

import android.content.Context;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppPreferences {

    private static final String configFileName = "app_config";
    String configPath = Environment.getExternalStorageDirectory() + "/" + configFileName;

    private static AppPreferences instance;
    private Context context;

    /**
     * Only the first caller's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
            instance.context = context;
        }
        return instance;
    }

    public Properties loadProperties() {

        Properties properties = new Properties();

        FileInputStream stream = null;
        // If opening or parsing fails, for example because the file does not exist before the
        // first write, the error is printed and an empty Properties is returned, so every key
        // reads as absent.
        try {
            stream = context.openFileInput(configFileName);
            properties.load(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The empty catch also covers the case where opening failed and stream is still null.
            try {
                stream.close();
            } catch (Exception e) {
            }
        }

        return properties;
    }

    private void writeProperties(Properties properties) {
        FileOutputStream stream = null;
        try {
            // MODE_PRIVATE replaces the existing file, so the full property set must be passed in;
            // this is why every writer loads first.
            stream = context.openFileOutput(configFileName, Context.MODE_PRIVATE);
            properties.store(stream, null);
            stream.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    public void updateProperties(Properties properties) {
        Properties ps = loadProperties();

        // Keys in the argument overwrite stored ones; stored keys that are not in the argument are
        // kept.
        ps.putAll(properties);

        writeProperties(ps);
    }

    public String getValue(String key) {

        Properties properties = loadProperties();

        return properties != null ? properties.getProperty(key) : null;
    }

    public void setValue(String key, String value) {

        Properties properties = loadProperties();

        // Properties.setProperty rejects a null key or value with a NullPointerException, which is
        // not caught here.
        properties.setProperty(key, value);

        writeProperties(properties);
    }

    public void removeKeys(String... keys) {
        Properties properties = loadProperties();

        // Absent keys are ignored, and the file is rewritten even when nothing was removed.
        for (String key : keys) properties.remove(key);

        writeProperties(properties);
    }
}
