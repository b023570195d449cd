package com.quararen.nexus.eventstream.annotation;

import com.quararen.nexus.eventstream.Event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记事件处理方法：方法须为public，返回boolean（是否已处理），无参数或以Event为参数
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnEvent {

    /** 事件分组 */
    String group() default Event.DEFAULT_GROUP;

    /** 事件名 */
    String value();
}
