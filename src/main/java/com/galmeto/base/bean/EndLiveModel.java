package com.galmeto.base.bean;

/**
 * The summary of a finished live: shares, the earnings of this live and today's live time in seconds.
 */
public class EndLiveModel {
    public String shareNum;
    public String currentLiveGain;
    public String todayTimeSpan;
}
