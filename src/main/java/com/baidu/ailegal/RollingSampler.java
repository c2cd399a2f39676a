/*
 * Keeps one window object of defaultSize, created and initialised in the constructor. accumulate
 * takes the window's slice from from to from + size, applies one of four calls to it with bits
 * according to mode, and writes size entries back into the window at the same offsets. toByteArray
 * exports the window.
 */
package com.baidu.ailegal;

class RollingSampler {
    private com.baidu.cesium.a.a window;

    /**
     * Public and static, so changing it affects only samplers created afterwards.
     */
    public static int defaultSize = 40;
    public static int defaultLevel = 5;

    public RollingSampler() {
        this.window = new com.baidu.cesium.a.a(defaultSize);
        this.window.a(0, defaultSize, true);
    }

    public void accumulate(com.baidu.cesium.a.a bits, int from, int size, int mode) {
        com.baidu.cesium.a.a slice = this.window.d(from, from + size);
        switch (mode) {
            case 0:
                slice.b(bits);
                break;
            case 1:
                slice.d(bits);
                break;
            case 2:
                slice.e(bits);
                break;
            case 3:
                slice.c(bits);
                break;
            // Any mode outside 0 to 3 is treated like mode 1.
            default:
                slice.d(bits);
        }

        for(int i = 0; i < size; ++i) {
            this.window.a(from + i, slice.d(i));
        }
    }

    public byte[] toByteArray() {
        return this.window.a();
    }
}
