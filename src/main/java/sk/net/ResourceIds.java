/*
 * Holds int constants and int arrays as public static fields, grouped into StyleableIds arrays and
 * IdValues scalars; the literal entries sit alongside references to the generated R class.
 */
package sk.net;

import sk.cyvera.thapir.R;

public final class ResourceIds {
    public static final class StyleableIds {
        public static final int[] styleableAttrs0 = {
                2130771970,
                2130771971,
                2130771972
        };
        public static final int[] styleableAttrs1 = {
                2130771969
        };
        /**
         * styleableAttrs2, 4, 6 and 8 each hold the same single value, as separate arrays.
         */
        public static final int[] styleableAttrs2 = {
                2130771968
        };
        /**
         * The sole entries of styleableAttrs3, 5 and 7 equal idValue0, idValue3 and idValue4 in
         * IdValues.
         */
        public static final int[] styleableAttrs3 = {
                2130771978
        };
        public static final int[] styleableAttrs4 = {
                2130771968
        };
        public static final int[] styleableAttrs5 = {
                2130771979
        };
        public static final int[] styleableAttrs6 = {
                2130771968
        };
        public static final int[] styleableAttrs7 = {
                2130771980
        };
        public static final int[] styleableAttrs8 = {
                2130771968
        };
        /**
         * Its three entries equal idValue5, idValue2 and idValue1, in that order.
         */
        public static final int[] styleableAttrs9 = {
                2130771981,
                2130771982,
                2130771983
        };
        public static final int[] styleableAttrs10 = {
                2130771984,
                2130771985,
                2130771986,
                2130771987,
                2130771988,
                2130771989,
                2130771990,
                2130771991,
                2130771992,
                2130771993,
                2130771994,
                2130771995,
                2130771996,
                2130771997
        };
        public static final int[] styleableAttrs11 = {
                2130772072,
                2130772073,
                2130772074,
                2130772075
        };
        public static final int[] styleableAttrs12 = {
                2130772076,
                2130772077,
                2130772078,
                2130772079,
                2130772080,
                2130772081,
                2130772082,
                2130772083,
                2130772084,
                2130772085,
                2130772086
        };
        // The styleables of the sk.net.zalrefen widgets, from the generated R.
        public static final int[] fontButton = R.styleable.FontButton;
        /**
         * Like fontButton above, these fields hold the R.styleable array objects themselves rather
         * than copies, since assigning an array copies only its reference.
         */
        public static final int[] fontView = R.styleable.FontView;
        public static final int[] fontRadioButton = R.styleable.FontRadioButton;
        public static final int[] fontToggleButton = R.styleable.FontToggleButton;
        public static final int[] customViewPager = R.styleable.CustomViewPager;
    }

    /**
     * Single int values; each of the six literals here also occurs in a StyleableIds array.
     */
    public static final class IdValues {
        public static final int idValue0 = 2130771978;
        public static final int idValue1 = 2130771983;
        public static final int idValue2 = 2130771982;
        public static final int idValue3 = 2130771979;
        public static final int idValue4 = 2130771980;
        public static final int idValue5 = 2130771981;
        // The default-style attributes of the sk.net.zalrefen widgets, from the generated R.
        public static final int fontButtonStyle = R.attr.fontButtonStyle;
        public static final int fontTextViewStyle = R.attr.fontTextViewStyle;
        public static final int fontEditTextStyle = R.attr.fontEditTextStyle;
        public static final int fontCheckBoxStyle = R.attr.fontCheckBoxStyle;
        public static final int fontRadioButtonStyle = R.attr.fontRadioButtonStyle;
        public static final int fontToggleButtonStyle = R.attr.fontToggleButtonStyle;
    }

}
