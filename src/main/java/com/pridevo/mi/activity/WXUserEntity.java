/*
 * Holds a WeChat login profile: openid, nickname, sex, city, province, avatar URL, country,
 * unionid and language, all as public strings. Apart from openid, the accessors use lowercase
 * names after get/set, and language has no accessor. Callers must use these exact method names or
 * the public fields.
 */
package com.pridevo.mi.activity;

public class WXUserEntity {
    /**
     * openid has a conventionally named getter and setter, unlike the other fields.
     */
    public String openid;
    public String nickname;
    public String sex;
    public String city;
    public String province;
    public String headimgurl;
    public String country;
    public String unionid;
    /**
     * No accessor exists, so this is read and written only through the public field.
     */
    public String language;

    /*vx登录信息实体类*/

    public void setOpenid(String openid) {
        this.openid = openid;
    }
    public String getOpenid() {
        return openid;
    }

    public void setnickname(String nickname) {
        this.nickname = nickname;
    }
    public String getnickname() {
        return nickname;
    }
    public void setsex(String sex) {
        this.sex = sex;
    }
    public String getsex() {
        return sex;
    }
    public void setcity(String city) {
        this.city = city;
    }
    public String getcity() {
        return city;
    }
    public void setprovince(String province) {
        this.province = province;
    }
    public String getprovince() {
        return province;
    }
    public void setheadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
    public String getheadimgurl() {
        return headimgurl;
    }
    /**
     * This setter is named setcountrye, and it writes the country field read by getcountry.
     */
    public void setcountrye(String country) {
        this.country = country;
    }
    public String getcountry() {
        return country;
    }
    public void setunionid(String unionid) {
        this.unionid = unionid;
    }
    public String getunionid() {
        return unionid;
    }

}
