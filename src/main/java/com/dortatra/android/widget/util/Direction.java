/*
 * Direction bit flags, where each single move is one bit and each combined constant is the bitwise
 * OR of its two opposite moves.
 */
package com.dortatra.android.widget.util;

public class Direction {
    
    public static final int NONE =                  0x0000;
    public static final int MOVE_LEFT =             0x0001;
    public static final int MOVE_RIGHT =            0x0002;
    /**
     * MOVE_LEFT | MOVE_RIGHT is 0x0001 | 0x0002 = 0x0003, so a value ANDed with this is non-zero
     * when either horizontal bit is set; MOVE_VERTICALLY is 0x0004 | 0x0008 = 0x000C in the same
     * way.
     */
    public static final int MOVE_HORIZONTALLY =     0x0003;
    public static final int MOVE_TOP =              0x0004;
    public static final int MOVE_BOTTOM =           0x0008;
    public static final int MOVE_VERTICALLY =       0x000C;
    
}
