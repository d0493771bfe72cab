package com.galneria.app.data.remote.response;

public class DownloadWeightResponse {

    private int weight;

    public int getWeight() {
        return weight;
    }
}
