package com.galmeto.base.bean;

/**
 * The pkfinal notice. type 1: the PK phase is over, the punishment phase runs until timeout (server
 * epoch seconds) and suid won; type 2: the PK is over (is_abnormal 1 when it was broken off).
 * shellOne and shellTwo are the two sides' final scores, in no set order.
 */
public class ServicePkEndBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private int is_abnormal;
        private long timeout;
        private String suid;
        private ShellOneBean shellOne;
        private ShellTwoBean shellTwo;

        public int getType() {
            return type;
        }

        public int getIs_abnormal() {
            return is_abnormal;
        }

        public long getTimeout() {
            return timeout;
        }

        public String getSuid() {
            return suid;
        }

        public ShellOneBean getShellOne() {
            return shellOne;
        }

        public ShellTwoBean getShellTwo() {
            return shellTwo;
        }

        public static class ShellOneBean {
            private long uid;
            private double shell;

            public long getUid() {
                return uid;
            }

            public double getShell() {
                return shell;
            }
        }

        public static class ShellTwoBean extends ShellOneBean {
        }
    }
}
