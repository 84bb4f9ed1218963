/*
 * Holds one game entry of the rank list, with a getter and setter per field and a toString that
 * prints every field. DownloadManager reads three of these fields: bag_name as the package name
 * that keys download records, saved sizes and install checks; game_down_name as the base of the
 * local APK file name; and url as the download address.
 */
package com.ixvirex.mjpet.game.model.bean;

import java.util.List;

public class RankItemBean  {

    private int id;
    /**
     * Gets ".apk" appended and is cut to its last path segment to form the local file name.
     */
    private String game_down_name;
    /**
     * Serves as the installed-app package name and as the SharedPreferences key under which the
     * probed file size is stored.
     */
    private String bag_name;
    /**
     * number, md5 and max_peak are typed Object, so callers must check their runtime type before
     * use.
     */
    private Object number;
    private Object md5;
    /**
     * The address DownloadTask probes and then fetches with a Range request.
     */
    private String url;
    private Object max_peak;
    private int status;
    private String image;
    private String playing_number;
    /**
     * Separate from MultiRankItemBean's own sort field, which is the one compareTo uses.
     */
    private int sort;
    private double packet_size;
    private String describe;
    private int click;
    private String remarks;
    /**
     * Element type is unchecked; the elements must be cast by whoever reads them.
     */
    private List<?> tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGame_down_name() {
        return game_down_name;
    }

    public void setGame_down_name(String game_down_name) {
        this.game_down_name = game_down_name;
    }

    public String getBag_name() {
        return bag_name;
    }

    public void setBag_name(String bag_name) {
        this.bag_name = bag_name;
    }

    public Object getNumber() {
        return number;
    }

    public void setNumber(Object number) {
        this.number = number;
    }

    public Object getMd5() {
        return md5;
    }

    public void setMd5(Object md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getMax_peak() {
        return max_peak;
    }

    public void setMax_peak(Object max_peak) {
        this.max_peak = max_peak;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPlaying_number() {
        return playing_number;
    }

    public void setPlaying_number(String playing_number) {
        this.playing_number = playing_number;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public double getPacket_size() {
        return packet_size;
    }

    public void setPacket_size(double packet_size) {
        this.packet_size = packet_size;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<?> getTag() {
        return tag;
    }

    public void setTag(List<?> tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "RankItemBean{" +
                "id=" + id +
                ", game_down_name='" + game_down_name + '\'' +
                ", bag_name='" + bag_name + '\'' +
                ", number=" + number +
                ", md5=" + md5 +
                ", url='" + url + '\'' +
                ", max_peak=" + max_peak +
                ", status=" + status +
                ", image='" + image + '\'' +
                ", playing_number='" + playing_number + '\'' +
                ", sort=" + sort +
                ", packet_size=" + packet_size +
                ", describe='" + describe + '\'' +
                ", click=" + click +
                ", remarks='" + remarks + '\'' +
                ", tag=" + tag +
                '}';
    }
}
