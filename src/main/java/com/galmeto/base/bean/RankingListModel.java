package com.galmeto.base.bean;

/**
 * One row of a ranking: a user (on the family ranking, the family under its owner's uid), the
 * user's level or the family's level letter, and the value the ranking counts.
 */
public class RankingListModel {
    private String uid;
    private String avatar;
    private String nickname;
    /** "A", "B" or "C" on the family ranking, else empty. */
    private String familyLevel;
    private int level;
    /** The counted value (charm, spend or family wealth), as the server writes it. */
    private String numval;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFamilyLevel() {
        return familyLevel;
    }

    public int getLevel() {
        return level;
    }

    public String getNumval() {
        return numval;
    }
}
