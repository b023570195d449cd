package com.galmeto.base.event;

/**
 * EventBus: the user's guild was dissolved; its screens close.
 */
public class EventGuildDestroy {
}
