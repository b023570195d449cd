package com.galmeto.base.bean.common;

import java.util.List;

/**
 * A list answer: the rows, and whether the asking user has set the list's button (on a ranking: has
 * hidden their own rank).
 */
public class CommonListResult<T> {
    public List<T> data;
    public boolean is_set_btn;
}
