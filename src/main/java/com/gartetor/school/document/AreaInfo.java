/*
 * Holds one area: an id, a logo, a display name and a set of service hosts, all set once by the
 * constructor and then only read through getters, since there are no setters. LoginActivity shows
 * its name under the school name.
 */
package com.gartetor.school.document;

/**
 * An area record: its logo, name and the hosts of its services.
 */
public class AreaInfo {

    private int id;
    private String logo;
    private String name;
    private String domain;
    private String bookDomain;
    private String engDomain;
    private String jourDomain;
    private String npDomain;
    private String qwDomain;
    private String wapDomain;

    /**
     * The eight strings after id are taken by position, bookDomain through wapDomain in the order
     * of the fields; since they are all Strings, the compiler cannot catch two that are swapped at
     * a call site.
     */
    public AreaInfo(int id, String logo, String name, String domain, String bookDomain, String engDomain,
            String jourDomain, String npDomain, String qwDomain, String wapDomain) {
        this.id = id;
        this.logo = logo;
        this.name = name;
        this.domain = domain;
        this.bookDomain = bookDomain;
        this.engDomain = engDomain;
        this.jourDomain = jourDomain;
        this.npDomain = npDomain;
        this.qwDomain = qwDomain;
        this.wapDomain = wapDomain;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getBookDomain() {
        return bookDomain;
    }

    public String getEngDomain() {
        return engDomain;
    }

    public String getJourDomain() {
        return jourDomain;
    }

    public String getNpDomain() {
        return npDomain;
    }

    public String getQwDomain() {
        return qwDomain;
    }

    public String getWapDomain() {
        return wapDomain;
    }
}
