package com.galmeto.im;

/**
 * Supplies the logged-in user's IM identity (identifier and user signature) and the profile
 * fields that outgoing signalling messages carry. The app sets its own through
 * IMManager.setUserinfoProvider; until then DEFAULT answers empty strings, so no login is tried.
 */
public interface UserinfoProvider {

    UserinfoProvider DEFAULT = new UserinfoProvider() {
        @Override
        public String getIdentifier() {
            return "";
        }

        @Override
        public String getUserSig() {
            return "";
        }

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public String getNickName() {
            return "";
        }

        @Override
        public String getHeadPic() {
            return "";
        }
    };

    /**
     * IM account identifier used to log in.
     */
    String getIdentifier();

    /**
     * User signature issued by the backend for the identifier.
     */
    String getUserSig();

    String getUserId();

    String getNickName();

    String getHeadPic();
}
