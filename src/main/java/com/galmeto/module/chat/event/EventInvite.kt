package com.galmeto.module.chat.event

/**
 * EventBus: the answer to a guild invitation; type 0 accepted, anything else refused.
 */
class EventInvite(val type: Int)
