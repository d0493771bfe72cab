/*
 * Flat, string-based form of a new status, in which area, medias and atList hold JSON text instead
 * of objects; CreateStatusRequestRaw.transform builds it and fills every field through the
 * setters.
 */
package com.galneria.app.data.remote.request;

/**
 * Has no explicit constructor, so a new instance starts with null strings, zero price and
 * downloadPrice, and isDownload false until the setters run.
 */
public class CreateStatusRequest {
    private String area;
    private String text;
    private String medias;
    private int price;
    private boolean isDownload;
    private int downloadPrice;
    private String atList;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMedias() {
        return medias;
    }

    public void setMedias(String medias) {
        this.medias = medias;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isDownload() {
        return isDownload;
    }

    /**
     * Writes the isDownload field; like isDownload(), the accessor name drops the field's "is"
     * prefix.
     */
    public void setDownload(boolean download) {
        isDownload = download;
    }

    public int getDownloadPrice() {
        return downloadPrice;
    }

    public void setDownloadPrice(int downloadPrice) {
        this.downloadPrice = downloadPrice;
    }

    public String getAtList() {
        return atList;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

}
