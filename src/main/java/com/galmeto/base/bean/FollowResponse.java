package com.galmeto.base.bean;

import com.quararen.renovace2.RenovaceBean;

/**
 * The answer to a follow or unfollow: data is whether the user is followed now; yaMedals is set when
 * the follow earned the "ya" medal.
 */
public class FollowResponse extends RenovaceBean<Boolean> {
    private boolean yaMedals;

    public boolean isData() {
        return Boolean.TRUE.equals(getData());
    }

    public boolean isYaMedals() {
        return yaMedals;
    }
}
