/*
 * Holds small mutable data types for map-grid math and dialog settings. LineBound snaps one
 * coordinate to a cell of width 1/boxRatio, and GridBound applies that to longitude and latitude
 * to build a cell. getHalfSideGridBound can then split that cell into quadrants, with each
 * sub-cell recording its outermost cell in topGridBound. Location carries a cell's center, and
 * MsgInfoAndDebug pairs an error code with user and debug text. StructForSelectTwoNumber holds two
 * selected numbers with their limits and can take in another instance through copy.
 */
package com.sollavel.liban;

import java.util.List;

@SuppressWarnings("ALL")
public class UtilStruct2 {

    public static class Location {

        /**
         * Plain holder filled by GridBound.getCenter; both values default to 0.0.
         */
        public double Latitude, Longitude;
    }

    public static class LineBound {

        /**
         * For a positive boxRatio, downBound is always the smaller edge; GridBound maps it to left
         * for longitude and to down for latitude.
         */
        public double upBound, downBound;


        /**
         * Snaps x to a grid cell of width 1/boxRatio. When x lies exactly on a grid line,
         * needHalfCut centers the cell on that line instead of starting the cell there.
         */
        public static LineBound GetGridLineBound(double x, int boxRatio, boolean needHalfCut) {
            LineBound lineBound = new LineBound();

            // A boxRatio of 0 makes unitDelta infinite and x2 NaN (0.0 / 0). Every comparison then
            // fails, and the else branch yields NaN bounds.
            double unitDelta = 1.0 / boxRatio;
            double halfUnit = unitDelta / 2;

            double x1 = x * boxRatio;
            // Rounding to the nearest grid line, not flooring, is why both the below and above
            // cases exist. Example with boxRatio 10: x = 3.14 gives x1 = 31.4, l1 = 31 and x2 =
            // 3.1, below x, so the cell is [3.1, 3.2]. x = 3.16 rounds to 32, x2 = 3.2 is above x,
            // and the cell is the same.
            long l1 = Math.round(x1);
            double x2 = (l1 * 1.0 / boxRatio);


            if (x2 < x) {
                lineBound.downBound = x2;
                lineBound.upBound = lineBound.downBound + unitDelta;

            } else if (x2 > x) {//上取位
                lineBound.upBound = x2;
                lineBound.downBound = lineBound.upBound - unitDelta;

            } else {
                // Reached only when x2 equals x exactly in double arithmetic. Example with
                // boxRatio 2 and x = 1.5: l1 = 3 and x2 = 1.5, giving [1.5, 2.0] without
                // needHalfCut or [1.25, 1.75] with it.
                if (!needHalfCut) {
                    lineBound.downBound = x2;
                    lineBound.upBound = lineBound.downBound + unitDelta;
                } else {
                    lineBound.downBound = x2-halfUnit;
                    lineBound.upBound = x2+halfUnit;
                }
            }

            return lineBound;
        }
    }


    public static class GridBound {

        public double leftBound, rightBound, upBound, downBound;


        /**
         * Builds the grid cell containing (x, y), with x as longitude and y as latitude.
         */
        public static GridBound GetGridBound(double x, double y, int boxRatio, boolean needHalfCut) {
            GridBound gridBound = new GridBound();

            // Both axes use the same boxRatio, so the cell spans the same number of degrees in
            // longitude and in latitude.
            LineBound hLineBound = LineBound.GetGridLineBound(x, boxRatio, needHalfCut);
            gridBound.leftBound = hLineBound.downBound;
            gridBound.rightBound = hLineBound.upBound;

            LineBound vLineBound = LineBound.GetGridLineBound(y, boxRatio, needHalfCut);
            gridBound.downBound = vLineBound.downBound;
            gridBound.upBound = vLineBound.upBound;

            return gridBound;
        }


        /**
         * Longitude is the midpoint of left and right, latitude the midpoint of down and up;
         * topGridBound plays no part.
         */
        public Location getCenter() {
            Location loc = new Location();
            loc.Longitude = (leftBound + rightBound) / 2.0;
            loc.Latitude = (downBound + upBound) / 2.0;
            return loc;
        }

        /**
         * Reads indices 0 to 3 as left, down, right, up. Fewer than four elements throws
         * IndexOutOfBoundsException, a null element throws NullPointerException on unboxing, and
         * extra elements are ignored.
         */
        public static GridBound convertListToGridBound(List<Double> left_down_right_up) {
            GridBound gridBound = new GridBound();
            gridBound.leftBound = left_down_right_up.get(0);
            gridBound.downBound = left_down_right_up.get(1);
            gridBound.rightBound = left_down_right_up.get(2);
            gridBound.upBound = left_down_right_up.get(3);
            return gridBound;
        }

        /**
         * Compares the four bounds with exact double equality and ignores topGridBound. The
         * parameter type is GridBound, so a caller holding an Object reference reaches
         * Object.equals instead.
         */
        public boolean equals(GridBound gb2) {
            if (gb2 == null) return false;
            return (this.leftBound == gb2.leftBound && this.rightBound == gb2.rightBound && this.downBound == gb2.downBound && this.upBound == gb2.upBound);
        }


        //左等于右,上等于下也包括在内
        public boolean isInGrid(double inPtLng, double inPtLat) {

            // All four bounds are inclusive, so a point on an edge shared by two neighboring cells
            // is inside both.
            return (leftBound <= inPtLng && inPtLng <= rightBound && downBound <= inPtLat && inPtLat <= upBound);
        }




        /**
         * Measures the bottom, top, left and right edges with UtilGeo.calculateDistance and
         * returns their mean, truncated by int division.
         */
        public int calculateAvgSideLen() {
            //指经度
            int horizon_down = UtilGeo.calculateDistance( downBound, leftBound, downBound, rightBound);
            int horizon_up = UtilGeo.calculateDistance(upBound, leftBound, upBound, rightBound);
            int vertical_left = UtilGeo.calculateDistance(downBound, leftBound, upBound, leftBound);
            int vertical_right = UtilGeo.calculateDistance(downBound, rightBound, upBound, rightBound);

            return (horizon_down + horizon_up + vertical_left + vertical_right) / 4;
        }

        //最外层的原始格子
        public GridBound topGridBound;

        //返回包含该点的四分之一格子，点不在格子内时返回null
        public GridBound getHalfSideGridBound(double inPtLng, double inPtLat) {
            // A point outside this cell returns null instead of throwing.
            if (!isInGrid(inPtLng, inPtLat)) return null;

            GridBound gridSmall = null;

            // The center lines split this cell into four quadrants that share edges. They are
            // checked in the order top-right, top-left, bottom-right, bottom-left.
            Location center = this.getCenter();

            GridBound right_up = new GridBound();//右上角
            //lng
            right_up.leftBound = center.Longitude;
            right_up.rightBound = this.rightBound;
            //lat
            right_up.downBound = center.Latitude;
            right_up.upBound = this.upBound;

            if (right_up.isInGrid(inPtLng, inPtLat)) gridSmall = right_up;


            GridBound left_up = new GridBound();//左上角
            left_up.leftBound = this.leftBound;
            left_up.rightBound = center.Longitude;

            left_up.downBound = center.Latitude;
            left_up.upBound = this.upBound;

            if (left_up.isInGrid(inPtLng, inPtLat)) gridSmall = left_up;

            GridBound right_down = new GridBound();//右下角
            right_down.leftBound = center.Longitude;
            right_down.rightBound = this.rightBound;

            right_down.downBound = this.downBound;
            right_down.upBound = center.Latitude;

            if (right_down.isInGrid(inPtLng, inPtLat)) gridSmall = right_down;

            GridBound left_down = new GridBound();//左下角
            left_down.leftBound = this.leftBound;
            left_down.rightBound = center.Longitude;

            left_down.downBound = this.downBound;
            left_down.upBound = center.Latitude;

            // Each later match overwrites gridSmall, so a point on a dividing line goes to the
            // last matching quadrant. A point exactly at the center ends in bottom-left, and one
            // on the vertical center line in the upper half ends in top-left.
            if (left_down.isInGrid(inPtLng, inPtLat)) gridSmall = left_down;


            // The quadrants cover this whole cell with inclusive edges, so any point that passed
            // isInGrid matches at least one of them.
            if (gridSmall == null) throw new RuntimeException("impossible to here");

            // Repeated halving keeps pointing at the outermost cell. If A is split into B,
            // B.topGridBound is A, and splitting B into C copies A, not B, into C.topGridBound.
            gridSmall.topGridBound = this;
            if (this.topGridBound != null) gridSmall.topGridBound = this.topGridBound;


            return gridSmall;
        }
    }


    public static class MsgInfoAndDebug {

        public int errCode;
        public String msgInfo;
        public String msgDebug;

        public String toString() {
            // Only msgInfo and msgDebug appear, separated by a newline; errCode is not printed.
            return "{msgInfo:" + msgInfo + ",\nmsgDebug:" + msgDebug + "}";
        }
    }


    public interface TwoNumberDialogListener {
        void onDataSet(int valLeft1, int valLeft2);
    }


    public static class StructForSelectTwoNumber {

        public Integer valLeft1 = null;
        public Integer valLeft2 = null;
        public Integer ValLeft1Min = null;
        public Integer ValLeft1Max = null;
        public Integer ValLeft2Min = null;
        public Integer ValLeft2Max = null;
        public Integer ValLeft2Step = null;

        /**
         * These index fields and timeScrolled are not touched by copy, so they keep their values
         * across a merge.
         */
        protected int mIndexLeft1 = 0;
        protected int mIndexLeft2 = 0;
        protected boolean timeScrolled = false;


        public void copy(StructForSelectTwoNumber data2, boolean specialForNull) {
            // With specialForNull false, every listed field is overwritten, nulls included. With
            // true, only data2's non-null fields replace this object's values, so a partly filled
            // data2 changes just those settings. A null data2 throws NullPointerException either
            // way.
            if (!specialForNull) {
                this.valLeft1 = data2.valLeft1;
                this.valLeft2 = data2.valLeft2;
                this.ValLeft1Min = data2.ValLeft1Min;
                this.ValLeft1Max = data2.ValLeft1Max;
                this.ValLeft2Min = data2.ValLeft2Min;
                this.ValLeft2Max = data2.ValLeft2Max;
                this.ValLeft2Step = data2.ValLeft2Step;
            } else {

                //用户可以单独修改某一项
                if (data2.valLeft1 != null) this.valLeft1 = data2.valLeft1;
                if (data2.valLeft2 != null) this.valLeft2 = data2.valLeft2;
                if (data2.ValLeft1Min != null) this.ValLeft1Min = data2.ValLeft1Min;
                if (data2.ValLeft1Max != null) this.ValLeft1Max = data2.ValLeft1Max;
                if (data2.ValLeft2Min != null) this.ValLeft2Min = data2.ValLeft2Min;
                if (data2.ValLeft2Max != null) this.ValLeft2Max = data2.ValLeft2Max;
                if (data2.ValLeft2Step != null) this.ValLeft2Step = data2.ValLeft2Step;
            }
        }


    }

}
