/*
 * A read-only response of sections plus a top-level status; each section has an id, name, right
 * and a list of ListBean books.
 */
package com.ixvirex.mjpet.model.bean;

import java.util.List;

/** The book city's sections, each with its books. */
public class IndexBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * HomeBookBean has matching id, name and right fields with setters, so a section's values fit
     * a HomeBookBean title row.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String right;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRight() {
            return right;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Book ids here are strings, while section ids and RecoBooksBean ids are ints. Moving an
         * id between them needs a conversion, e.g. the Long.parseLong that BookInfoActivity
         * applies to its bookId extra.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String author;
            private String cover;
            private String brief;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAuthor() {
                return author;
            }

            public String getCover() {
                return cover;
            }

            public String getBrief() {
                return brief;
            }
        }
    }
}
