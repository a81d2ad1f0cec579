package com.raldenix.mobile.data.remote;

import com.google.gson.annotations.SerializedName;

/**
 * The device's public address and its location, from the media host's client_ip_info. The metro
 * code is sent as the DMA with episode requests.
 */
public class ClientIpInfo {
    @SerializedName("ip")
    private String ipAddress;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("metro_code")
    private String metroCode;

    public ClientIpInfo(String ipAddress, String latitude, String longitude, String metroCode) {
        this.ipAddress = ipAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.metroCode = metroCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMetroCode() {
        return metroCode;
    }
}
