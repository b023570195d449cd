package com.galmeto.im.msg;

/**
 * A message that can be shown as a tip row in a chat (a notice line instead of a bubble).
 */
public interface TipsMessageAdapter {

    /**
     * Text of the tip row; null when the message has none.
     */
    CharSequence getShowTips();
}
