package com.galmeto.base.bean;

/**
 * The pkstart notice: when the PK phase ends (server epoch seconds) and the PK type.
 */
public class PKStartBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long timeout;
        private int pk_type;

        public long getTimeout() {
            return timeout;
        }

        public int getPk_type() {
            return pk_type;
        }
    }
}
