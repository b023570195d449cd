/*
 * Maps red-envelope states to integer codes and back: getCode returns a constant's number, and
 * fromCode returns the constant for a number.
 */
package com.galmeto.module.redenvelopes;

public enum  RedEnvelopesStatus {
    New(0),
    Opened(1),
    RevOver(2),
    Overdue(3);

    private int code;

    RedEnvelopesStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static RedEnvelopesStatus fromCode(int code) {
        switch (code) {
            case 0:
                return RedEnvelopesStatus.New;
            case 1:
                return Opened;
            case 2:
                return RedEnvelopesStatus.RevOver;
            case 3:
                return RedEnvelopesStatus.Overdue;
            // Any code outside 0 to 3, such as -1 or 4, falls back to Opened.
            default:
                return Opened;
        }
    }
}
