/*
 * Lists the home-page row kinds, each holding a fixed int from 0 to 12 that follows declaration
 * order.
 */
package com.zalritra.hbzs.bean;

public enum ItemType {
    BANNER(0), KSBJ(1), MFBJ(2), ZZTC(3), RMAL(4), RMAL_LIST(5), RMAL_MORE(6),
    JCZTHD(7), YHHD_LIST(8), JCHD_MORE(9), PPDT(10), QYZX_LIST(11),ZZTC_MORE(12);

    private int value = 0;

    ItemType(int value) {    //    必须是private的，否则编译错误
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
