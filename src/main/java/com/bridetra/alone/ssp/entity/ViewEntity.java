/*
 * Mutable request description passed to the channel managers; its request time is fixed when the
 * object is built.
 */
package com.bridetra.alone.ssp.entity;

/**
 * 广告请求实体：类型、方向、广告位和请求时间。
 */
public class ViewEntity {
    private int type;
    private int direction;
    private int seatId;
    // 1 普通 banner，2 大 banner
    private int postion;
    /**
     * Set once at construction, so it counts from when the entity was created, not from when a
     * show call later uses it.
     */
    private final long requestTime = System.currentTimeMillis();

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public int getSeatId() {
        return seatId;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
