package com.fenvezo.polyunion.util;

/**
 * Addresses of the ad server. With the system property mjpet.server set, scheme://host[:port]/path
 * becomes SERVER/host/path, so that a local server answers.
 */
public class ApiUrls {
    private static final String HOST = "http://adx.polyunion.example";

    public static String getDspInfoUrl() {
        return server(HOST + "/dsp/info");
    }

    public static String getTrackUrl() {
        return server(HOST + "/track");
    }

    public static String getEventUrl() {
        return server(HOST + "/event");
    }

    public static String server(String url) {
        String server = System.getProperty("mjpet.server");
        int scheme = url.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        String rest = url.substring(scheme + 3);
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).split(":")[0];
        return server + "/" + host + (slash < 0 ? "" : rest.substring(slash));
    }
}
