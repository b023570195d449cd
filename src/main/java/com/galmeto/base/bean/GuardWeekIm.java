package com.galmeto.base.bean;

/**
 * The changeNewguardList notice: the new guard of the week in contents.
 */
public class GuardWeekIm {
    private GuardWeek contents;

    public GuardWeek getContents() {
        return contents;
    }

    public void setContents(GuardWeek contents) {
        this.contents = contents;
    }
}
