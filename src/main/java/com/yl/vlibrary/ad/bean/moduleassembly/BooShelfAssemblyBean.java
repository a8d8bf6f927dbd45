/*
 * A plain data holder that does no scaling or parsing itself; background is kept as text and
 * nothing here checks its format. Sizes on the 750 px scale are what ScreenUtils.getPxWithPcScale
 * converts. On a 1080 px wide screen, a padding of 30 becomes 30 * 1080 / 750 = 43 px.
 */
package com.yl.vlibrary.ad.bean.moduleassembly;

/**
 * Look of an embedded module: paddings (750 px design scale) and a background colour such as
 * "#FFFFFF".
 */
public class BooShelfAssemblyBean {
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private String background;

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
