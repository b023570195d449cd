package com.galmeto.base.bean;

/**
 * The answer to a follow: whether the follow took effect (data) and whether it earned the "有爱" medal.
 */
public class FollowResponse {
    private boolean data;
    private boolean yaMedals;

    public boolean isData() {
        return data;
    }

    public boolean isYaMedals() {
        return yaMedals;
    }
}
