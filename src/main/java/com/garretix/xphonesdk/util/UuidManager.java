/*
 * Provides a persistent client id. It prefers the id in QcDataStore, falls back to the name of a
 * file in an xphone_lite/uuid folder, and otherwise generates a new id and stores it in both
 * places.
 */
package com.garretix.xphonesdk.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.garretix.xphonesdk.a.QcDataStore;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class UuidManager {
    private static UuidManager instance;

    private UuidManager() {
    }

    public static UuidManager getInstance() {
        if (instance == null) {
            instance = new UuidManager();
        }
        return instance;
    }

    // The client id is kept in the data store and mirrored as an empty file named after it under the given path.
    public String getUuid(String path) {
        String dbUuid = "";
        String uuid = QcDataStore.getClientId();
        // An empty or null path falls back to a fixed sdcard folder, which also keeps the charAt
        // check below from reading an empty string.
        if (TextUtils.isEmpty(path)) {
            path = "/sdcard/com.garretix.xphonesdk";
        }
        if (path.charAt(path.length() - 1) != '/') {
            path = path + "/";
        }
        path = path + "xphone_lite/uuid/";
        // Only the first file listed is read, and its name is taken as the id.
        List<File> list = FileUtils.listFilesInDir(path);
        if (list != null && list.size() > 0) {
            File file = list.get(0);
            dbUuid = file.getName();
        }
        if (TextUtils.isEmpty(uuid)) {
            if (TextUtils.isEmpty(dbUuid)) {
                // Example: a random UUID with its dashes removed gives 32 lowercase hex
                // characters.
                uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                QcDataStore.setClientId(uuid);
                FileUtils.createOrExistsFile(path + uuid);
            } else {
                uuid = dbUuid;
                QcDataStore.setClientId(dbUuid);
            }
        }
        // Recreates the marker file when none was found, so a deleted folder is restored from the
        // stored id.
        if (TextUtils.isEmpty(dbUuid)) {
            FileUtils.createOrExistsFile(path + uuid);
        }
        return uuid;
    }
}
