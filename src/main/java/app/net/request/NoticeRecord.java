/*
 * Serializable notice built from place-style arguments, with name as title, address as body, URL
 * as link and ratings as date; five arguments are dropped.
 */
package app.net.request;

import java.io.Serializable;

public class NoticeRecord implements Serializable {
    public String date;
    public String link;
    public String title;
    public String body;

    public NoticeRecord(String placeLat, String placeLon, String placeName, String placeAddress, String placeImgUrl,String placeUrl,String placeRatings, String placePhone, String placeDistance){

        this.title = placeName;
        this.body = placeAddress;
        this.link = placeUrl;
        this.date = placeRatings;
    }
}
