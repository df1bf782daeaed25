/*
 * Holds one school row as read by SqliteSchoolsDao and shown by LoginActivity. The constructor
 * sets every field, and only opacUrl and domain can be replaced later. A SchoolInfo changed
 * through those setters has to be written again if the stored row is to match.
 */
package com.gartetor.school.document;

/**
 * A library (school) record: its name, logo, OPAC search URL and the encoded host of its server.
 */
public class SchoolInfo {

    private int id;
    private String name;
    private String logo;
    private String opacUrl;
    private String domain;
    private int areaId;
    private int type;
    private String pinyin;
    private String address;
    private String phone;
    private String description;

    /**
     * The parameter order is the one SqliteSchoolsDao.fromCursor passes the columns in: id, name,
     * logo, opac_url, domain, area_id, type, pinyin, address, phone, description.
     */
    public SchoolInfo(int id, String name, String logo, String opacUrl, String domain, int areaId, int type,
            String pinyin, String address, String phone, String description) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.opacUrl = opacUrl;
        this.domain = domain;
        this.areaId = areaId;
        this.type = type;
        this.pinyin = pinyin;
        this.address = address;
        this.phone = phone;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getOpacUrl() {
        return opacUrl;
    }

    /**
     * A change here reaches the database only through SqliteSchoolsDao.insertOrUpdate or update.
     */
    public void setOpacUrl(String opacUrl) {
        this.opacUrl = opacUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getAreaId() {
        return areaId;
    }

    public int getType() {
        return type;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }
}
