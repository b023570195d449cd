package com.galmeto.base.bean;

import java.util.List;

/**
 * One page of the users the signed-in user has blacklisted.
 */
public class BlackListModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /** the entry's id, which the next page starts after */
        private long id;
        private String uid;
        private String nickname;
        private String avatar;

        public long getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
