package com.galmeto.base.bean;

/**
 * One prop in the backpack: its name (prop), category (cateid), prop id (pid), record id (prid,
 * what a use names), how many are left, picture and description. Sorted by category, then prop id.
 */
public class PackbackPropModel implements Comparable<PackbackPropModel> {
    private String prop;
    private String cateid;
    private String pid;
    private String prid;
    private int num;
    private String img;
    private String desctxt;

    public String getProp() {
        return prop;
    }

    public String getCateid() {
        return cateid;
    }

    public String getPid() {
        return pid;
    }

    public String getPrid() {
        return prid;
    }

    public int getNum() {
        return num;
    }

    public String getImg() {
        return img;
    }

    public String getDesctxt() {
        return desctxt;
    }

    @Override
    public int compareTo(PackbackPropModel other) {
        int byCategory = Integer.compare(number(cateid), number(other.cateid));
        return byCategory != 0 ? byCategory : Integer.compare(number(pid), number(other.pid));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return Integer.MAX_VALUE;
        }
    }
}
