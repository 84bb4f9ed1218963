/*
 * A book response with a status and a list of entries. Each DataBean is Serializable, so it can
 * ride in an Intent, as BookInfoActivity passes one to ReadActivity. Each is also mutable, so code
 * can adjust it before storing it on the shelf.
 */
package com.ixvirex.mjpet.model.bean;

import java.io.Serializable;
import java.util.List;

/** Books for the shelf: its seed, the recommendations, and the rows the shelf stores. */
public class RecoBooksBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * No serialVersionUID is declared, so the default one is computed from the class shape and any
     * field change alters it.
     */
    public static class DataBean implements Serializable {
        /**
         * An int here, while book-list entries use string ids; BookInfoActivity turns it into a
         * string with String.valueOf to query the local shelf.
         */
        private int id;
        private String name;
        private String author;
        private String cover;
        private String brief;
        /**
         * The chapter index stored with a shelf entry; addToShelf sets it only when queryRecoData
         * returns false.
         */
        private int chapter;
        private int type;
        private String category_name;
        private String create_time;
        private int icon_status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getChapter() {
            return chapter;
        }

        public void setChapter(int chapter) {
            this.chapter = chapter;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        /**
         * create_time can be set, but this class has no getter for it.
         */
        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getIcon_status() {
            return icon_status;
        }
    }
}
