package com.galmeto.base.bean;

/**
 * The session that a login returns.
 */
public class LoginModel {
    private int uid;
    private String token;
    /** medal progress (live room: seconds watched towards the watch medal) */
    private MedalsBean medals = new MedalsBean();
    /** the IM signature of the session */
    private String usersig;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsersig() {
        return usersig;
    }

    public MedalsBean getMedals() {
        if (medals == null) {
            medals = new MedalsBean();
        }
        return medals;
    }

    /** Medal progress: watch counts the seconds the user has watched lives. */
    public static class MedalsBean {
        private int watch;

        public int getWatch() {
            return watch;
        }

        public void setWatch(int watch) {
            this.watch = watch;
        }
    }
}
