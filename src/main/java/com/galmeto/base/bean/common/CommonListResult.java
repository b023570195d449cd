package com.galmeto.base.bean.common;

import java.util.List;

/**
 * A list answer taken whole: the rows in data with the envelope's message, and what some lists add at
 * the top level (count, refresh frequence, the six-rank mark, the family's name and level, the next
 * page index, whether the asking user set the list's button).
 */
public class CommonListResult<T> {
    public int code;
    public String message;
    public List<T> data;
    public long count;
    public int frequence;
    public String sixrank;
    public String familyname;
    public String familyLevel;
    public int npi;
    public boolean is_set_btn;
}
