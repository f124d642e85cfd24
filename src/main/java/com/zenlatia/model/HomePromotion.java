package com.zenlatia.model;

/** A promotion shown on the home screen: its id, image and link. */
public class HomePromotion {
    private final int id;
    private final String image;
    private final String link;

    public HomePromotion(int id, String image, String link) {
        this.id = id;
        this.image = image;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
