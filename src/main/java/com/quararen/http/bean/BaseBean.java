package com.quararen.http.bean;

import com.quararen.renovace2.RenovaceBean;

/**
 * The envelope of this app's answers (code, message, extra, data); HttpCallback asks for
 * BaseBean&lt;R&gt; when it wants the data R.
 */
public class BaseBean<T> extends RenovaceBean<T> {
}
