package com.garretix.easygame.net;

public class ApiConfig {

    /**
     * Public and not final, so it can be reassigned at runtime. HeaderInterceptor matches request
     * URLs against it by prefix.
     */
    public static String baseUrl = "https://api.example/";

}
