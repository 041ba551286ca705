/*
 * Records which of five payment methods a game offers, as booleans that are all false until set.
 * Only haveZfb and haveWx have getters. The other three flags can be set and appear in toString,
 * but they cannot be read back through this class.
 */
package com.weldatra.paysdk.model;

/**
 * 游戏充值方式实体类
 */
public class GamePayTypeEntity {
    private boolean haveZfb = false;
    private boolean haveWx = false;
    private boolean haveJby = false;
    private boolean haveHfb = false;
    private boolean haveJft = false;

    public void setHaveZfb(boolean haveZfb) {
        this.haveZfb = haveZfb;
    }

    public boolean isHaveZfb() {
        return haveZfb;
    }

    public void setHaveWx(boolean haveWx) {
        this.haveWx = haveWx;
    }

    public boolean isHaveWx() {
        return haveWx;
    }

    public void setHaveJby(boolean haveJby) {
        this.haveJby = haveJby;
    }

    public void setHaveHfb(boolean haveHfb) {
        this.haveHfb = haveHfb;
    }

    public void setHaveJft(boolean haveJft) {
        this.haveJft = haveJft;
    }

    /**
     * The labels differ from the field names, for example isHaveZFB for haveZfb.
     */
    @Override
    public String toString() {
        return "GamePayTypeEntity{" +
                "isHaveZFB=" + haveZfb +
                ", isHaveWX=" + haveWx +
                ", isHaveJBY=" + haveJby +
                ", isHaveHFB=" + haveHfb +
                ", isHaveJFT=" + haveJft +
                '}';
    }
}
