package com.garretix.easygame.net;

public class ApiConfig {

    /**
     * Public and not final, so it can be reassigned at runtime. HeaderInterceptor matches request
     * URLs against it by prefix.
     */
    public static String baseUrl = "https://api.example/";

    /**
     * MiscApi's absolute URLs (update files, stat, log upload), on other hosts than baseUrl. Public
     * and not final like baseUrl; the callers pass them as @Url.
     */
    public static String updateUrl = "https://static.vendor.example/download/app/";
    public static String statUrl = "http://stat.vendor.example/0/stat";
    public static String logsUrl = "http://logs.vendor.example/upload_logs";

}
