package com.quararen.nexus.eventstream.annotation;

import com.quararen.nexus.eventstream.Event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记数据集变化的处理方法，由DataSetEventStreamHelper分派；方法要求同OnEvent
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnDataSetChanged {

    /** 事件分组 */
    String group() default Event.DEFAULT_GROUP;
}
