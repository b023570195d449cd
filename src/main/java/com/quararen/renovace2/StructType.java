package com.quararen.renovace2;

/**
 * How RenovaceFunc hands on an answer that comes in the RenovaceBean envelope.
 */
public enum StructType {
    /** Checks isSuccess and hands on only getData(). */
    Result,
    /** Checks isSuccess and hands on the whole envelope. */
    Bean,
    /** Hands on the converted body without any check. */
    Direct
}
