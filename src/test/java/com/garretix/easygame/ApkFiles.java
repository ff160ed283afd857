package com.garretix.easygame;

import androidx.core.content.FileProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

/**
 * Test plumbing, not a test: a folder the REST stand-in serves download/app/{file} from (system
 * property standin.files), and a real package archive to put in it: this build's own resources apk.
 */
public final class ApkFiles {

    /** A fresh, empty folder the stand-in serves from; clear() forgets it. */
    public static Path folder() throws IOException {
        Path dir = Files.createTempDirectory("standin-files");
        System.setProperty("standin.files", dir.toString());
        return dir;
    }

    /** The resources apk Robolectric loads (aapt-made, with its manifest). */
    public static Path apk() throws IOException {
        Properties p = new Properties();
        try (InputStream in = ApkFiles.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return Paths.get(p.getProperty("android_resource_apk"));
    }

    /**
     * Forgets the install roots FileProvider keeps from an earlier test's app (Robolectric keeps
     * statics, and each test's app has other folders).
     */
    public static void forgetInstallRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void clear() {
        System.clearProperty("standin.files");
    }
}
