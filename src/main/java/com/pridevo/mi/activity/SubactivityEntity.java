/*
 * Plain data holder for one shareable item: its id fields, image URL, remark, creation time,
 * online flag, web page URL, title, media value and thumbnail. The fields are public and also have
 * getter/setter pairs, so both styles read and write the same state. Subactivity_Adapter loads
 * imageurl into each row and passes webpageUrl, title, remark and thumb to the share call.
 */
package com.pridevo.mi.activity;

public class SubactivityEntity {
    public int id;
    public int actId;
    public int relationid;
    /**
     * Subactivity_Adapter loads this URL into each row's ImageView with Glide.
     */
    public String imageurl;
    public String remark;
    public int isonline;
    public String creattime;
    /**
     * Subactivity_Adapter passes this as the page link to sendWxMessage.sendWeb.
     */
    public String webpageUrl;
    /**
     * Passed as the share title, and remark is passed as its description text.
     */
    public String title;//标题
    public int media;
    /**
     * Read as a field by the adapter, not through getThumb, and passed to sendWeb as the last
     * argument.
     */
    public String thumb;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public int getMedia() {
        return media;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public void setRelationid(int relationid) {
        this.relationid = relationid;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }


    public int getId() {
        return id;
    }

    public int getActId() {
        return actId;
    }

    public int getRelationid() {
        return relationid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getRemark() {
        return remark;
    }

    public int getIsonline() {
        return isonline;
    }

    public String getCreattime() {
        return creattime;
    }
}
