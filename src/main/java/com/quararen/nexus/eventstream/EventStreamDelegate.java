package com.quararen.nexus.eventstream;

/**
 * 事件流节点：实现它的Activity、View或Fragment先于注解方法收到事件
 */
public interface EventStreamDelegate {

    /**
     * @return true 表示已处理
     */
    boolean onEvent(Event<?> event);

    /**
     * 本节点不处理事件时，接手事件的节点；null表示没有
     */
    Object getDelegatedNode();
}
