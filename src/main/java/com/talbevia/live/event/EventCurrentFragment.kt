package com.talbevia.live.event

/**
 * Asks the home screen to show the page at [index] (0 follow, 1 hot, 2 nearby).
 */
class EventCurrentFragment(val index: Int)
