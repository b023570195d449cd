package com.galmeto.base.bean;

/**
 * The limits of a guild red envelope (`q100/getRedConfig`): the total amount in coins, the number of
 * shares, the least coins a share holds, and the longest wish.
 */
public class RedEnvelopesAssignConfig {
    public long min_money;
    public long max_money;
    public int min_num;
    public int max_num;
    public long min_single;
    public int max_word;
}
