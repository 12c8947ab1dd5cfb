/*
 * Pairs int arrays with named index constants: each prefixed constant is a position in the array
 * of the same name. For example, CPPieChart_roundWidth = 2 picks the third entry of CPPieChart.
 */
package com.jd.pockettour;

public final class Styleable {
    public static final int CPPieChart_roundColor = 0x00000000;
    public static final int CPPieChart_roundProgressColor = 0x00000001;
    public static final int CPPieChart_roundWidth = 0x00000002;
    public static final int CPPieChart_roundHeight = 0x00000003;

    public static final int loadingView_radius = 0x00000000;
    public static final int loadingView_strokeWidth = 0x00000001;
    public static final int loadingView_circleColor = 0x00000002;
    public static final int loadingView_ringColor = 0x00000003;
    /**
     * The four CPPieChart_* and four loadingView_* constants above index these four-entry arrays
     * in the same order.
     */
    public static final int[] CPPieChart = {2130771968,
            2130771969, 2130771970, 2130771971};
    public static final int[] loadingView = {2130771972, 2130771973,
            2130771974, 2130771975};
    /**
     * Index 0 is the single entry of PowerImageView.
     */
    public static final int PowerImageView_auto_play = 0;
    public static final int[] PowerImageView = new int[]{2130771976};
    /**
     * Indexes 0 to 7 cover the eight entries of RoundProgressBar, in order.
     */
    public static final int RoundProgressBar_roundCol = 0;
    public static final int RoundProgressBar_roundProgressCol = 1;
    public static final int RoundProgressBar_roundWid = 2;
    public static final int RoundProgressBar_textColor = 3;
    public static final int RoundProgressBar_textSize = 4;
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_textIsDisplayable = 6;
    public static final int RoundProgressBar_style = 7;
    public static final int[] RoundProgressBar = new int[]{2130771977,
            2130771978, 2130771979, 2130771980,
            2130771981, 2130771982, 2130771983,
            2130771984};
}
