package com.jaldavia.ubuntulauncher.models;

/**
 * An open-source library shown on the licences screen.
 */
public class License {
    public String name;
    public String url;
    public String copyright;
    public String licenseUrl;

    public License(String name, String url, String copyright, String licenseUrl) {
        this.name = name;
        this.url = url;
        this.copyright = copyright;
        this.licenseUrl = licenseUrl;
    }
}
