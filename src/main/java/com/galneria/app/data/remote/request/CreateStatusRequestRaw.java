/*
 * Structured form of a new status, with the area, media list and mention list as objects.
 * transform turns it into the string-based CreateStatusRequest by serializing those objects to
 * JSON with Gson and copying price, isDownload and downloadPrice unchanged.
 */
package com.galneria.app.data.remote.request;

import com.google.gson.Gson;
import com.galneria.app.data.model.AreaEntity;
import com.galneria.app.data.remote.entity.AtEntity;
import com.galneria.app.data.remote.entity.MediaEntity;

import java.util.List;

public class CreateStatusRequestRaw {
    private AreaEntity area;
    private String text;
    private List<MediaEntity> medias;
    private int price;
    private boolean isDownload;
    private int downloadPrice;
    private List<AtEntity> atList;

    public AreaEntity getArea() {
        return area;
    }

    public void setArea(AreaEntity area) {
        this.area = area;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<MediaEntity> getMedias() {
        return medias;
    }

    public void setMedias(List<MediaEntity> medias) {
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

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public int getDownloadPrice() {
        return downloadPrice;
    }

    public void setDownloadPrice(int downloadPrice) {
        this.downloadPrice = downloadPrice;
    }

    public List<AtEntity> getAtList() {
        return atList;
    }

    public void setAtList(List<AtEntity> atList) {
        this.atList = atList;
    }

    /**
     * Builds a fresh CreateStatusRequest on every call and leaves this object unchanged; a new
     * Gson instance is made each time.
     */
    public CreateStatusRequest transform() {
        CreateStatusRequest request = new CreateStatusRequest();
        Gson gson = new Gson();
        request.setArea(gson.toJson(getArea()));
        // Null text becomes an empty string, so the result never carries null text.
        request.setText(getText() == null ? "" : getText());
        // A null media list becomes the literal "[]", the same text Gson writes for an empty list,
        // so null and empty lists yield identical requests.
        request.setMedias(getMedias() == null ? "[]" : gson.toJson(getMedias()));
        request.setPrice(getPrice());
        request.setDownload(isDownload());
        request.setDownloadPrice(getDownloadPrice());
        // Same null rule as medias; the non-null branch reads the field directly, which is the
        // same list the getter returns.
        request.setAtList(getAtList() == null ? "[]" : gson.toJson(atList));
        return request;
    }
}
