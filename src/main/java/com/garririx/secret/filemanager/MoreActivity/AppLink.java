/*
 * Plain holder for one promoted app: a logo file name and the link that opening it should follow.
 */
package com.garririx.secret.filemanager.MoreActivity;

public class AppLink {
    String logo;
    String link;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
