/*
 * Holds one news item with every field as a string exactly as the feed sends it, so no number or
 * date is parsed here. The no-arg constructor and setters let a JSON reader or DAO fill fields one
 * by one, and the full constructor takes all thirteen values in field order. toString serializes
 * the item back to JSON with Gson, keeping the field names as keys, including the underscores in
 * pub_unix and update_times.
 */
package galrivio.com.gameppapplication.greendao.model;

import com.google.gson.Gson;

/**
 * One news item; one row of NewsDataDao. toString gives the JSON that NewsDetailActivity parses.
 */
public class NewsData {
    private String id;
    private String uid;
    private String title;
    private String subtitle;
    private String img;
    private String url;
    private String desc;
    private String channelname;
    private String classname;
    private String isrecommend;
    private String pubdate;
    /**
     * pub_unix and update_times are strings here, so comparing them as times needs parsing first.
     */
    private String pub_unix;
    private String update_times;

    public NewsData() {
    }

    /**
     * Stores each value as given, nulls included; swapping two String arguments compiles without
     * error, so the order must be kept.
     */
    public NewsData(String id, String uid, String title, String subtitle, String img, String url, String desc, String channelname, String classname, String isrecommend, String pubdate, String pub_unix, String update_times) {
        this.id = id;
        this.uid = uid;
        this.title = title;
        this.subtitle = subtitle;
        this.img = img;
        this.url = url;
        this.desc = desc;
        this.channelname = channelname;
        this.classname = classname;
        this.isrecommend = isrecommend;
        this.pubdate = pubdate;
        this.pub_unix = pub_unix;
        this.update_times = update_times;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getChannelname() { return channelname; }
    public void setChannelname(String channelname) { this.channelname = channelname; }
    public String getClassname() { return classname; }
    public void setClassname(String classname) { this.classname = classname; }
    public String getIsrecommend() { return isrecommend; }
    public void setIsrecommend(String isrecommend) { this.isrecommend = isrecommend; }
    public String getPubdate() { return pubdate; }
    public void setPubdate(String pubdate) { this.pubdate = pubdate; }
    public String getPub_unix() { return pub_unix; }
    public void setPub_unix(String pub_unix) { this.pub_unix = pub_unix; }
    public String getUpdate_times() { return update_times; }
    public void setUpdate_times(String update_times) { this.update_times = update_times; }

    @Override
    public String toString() {
        // A new Gson is made per call, and Gson leaves null fields out, so an item with no img
        // produces JSON without an img key.
        return new Gson().toJson(this);
    }
}
