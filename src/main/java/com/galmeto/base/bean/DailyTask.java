package com.galmeto.base.bean;

import java.util.List;

/**
 * The user's tasks: the daily ones and the once-only ones.
 */
public class DailyTask {
    private List<DailyTaskBean> dailyTask;
    private List<DailyTaskBean> onceTask;

    public List<DailyTaskBean> getDailyTask() {
        return dailyTask;
    }

    public List<DailyTaskBean> getOnceTask() {
        return onceTask;
    }

    /**
     * One task: its text, its reward (coin or exp, or award), flag (which task; "4", "5", "8" are the
     * 10/30/60-minute watch tasks), type, status (0 not done, 1 done and not claimed, 2 claimed) and its
     * progress complete of target.
     */
    public static class DailyTaskBean {
        private String id;
        private String desc;
        private String coin;
        private String exp;
        private String award;
        private String flag;
        private String type;
        private int status;
        private int target;
        private int complete;

        public String getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String getCoin() {
            return coin;
        }

        public String getExp() {
            return exp;
        }

        public String getAward() {
            return award;
        }

        public String getFlag() {
            return flag;
        }

        public String getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getTarget() {
            return target;
        }

        public int getComplete() {
            return complete;
        }
    }
}
