package com.qiyukf.unicorn.api;

/*
 * STAND-IN for QiYu's customer service consult source, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
public class ConsultSource {
    public final String sourceUrl;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
