/*
 * Holds only compile-time int constants and int arrays in a final class; nothing here computes
 * anything. Because the scalars are constant expressions, Java inlines them into the classes that
 * read them, so changing one takes effect there only after those classes are recompiled.
 */
package com.baidu.ailegal;

public final class ResourceIds {
    /**
     * The scalar values range from 0 to 36, and many repeat under different names; ATTR_C, ATTR_F,
     * ATTR_H, ATTR_b and ATTR_A0, for instance, are all 0. A value alone therefore cannot tell
     * which constant produced it; compare against the specific field.
     */
    public static final int ATTR_A = 28;
    public static final int ATTR_A0 = 0;
    public static final int ATTR_A1 = 8;
    public static final int ATTR_B0 = 1;
    public static final int ATTR_B1 = 9;
    public static final int ATTR_C = 0;
    public static final int ATTR_C0 = 2;
    public static final int ATTR_C1 = 10;
    public static final int ATTR_D = 1;
    public static final int ATTR_D0 = 3;
    public static final int ATTR_D1 = 11;
    public static final int ATTR_E0 = 4;
    public static final int ATTR_E1 = 12;
    public static final int ATTR_F = 0;
    public static final int ATTR_F0 = 5;
    public static final int ATTR_F1 = 13;
    public static final int ATTR_G0 = 6;
    public static final int ATTR_G1 = 14;
    public static final int ATTR_H = 0;
    public static final int ATTR_H0 = 7;
    public static final int ATTR_H1 = 15;
    public static final int ATTR_I = 1;
    public static final int ATTR_I0 = 8;
    public static final int ATTR_I1 = 16;
    public static final int ATTR_J = 2;
    public static final int ATTR_J0 = 9;
    public static final int ATTR_J1 = 17;
    public static final int ATTR_K = 3;
    public static final int ATTR_K0 = 10;
    public static final int ATTR_K1 = 18;
    public static final int ATTR_L = 4;
    public static final int ATTR_L0 = 11;
    public static final int ATTR_L1 = 19;
    public static final int ATTR_M = 5;
    public static final int ATTR_M0 = 12;
    public static final int ATTR_M1 = 20;
    public static final int ATTR_N = 6;
    public static final int ATTR_N0 = 13;
    public static final int ATTR_N1 = 21;
    public static final int ATTR_O = 7;
    public static final int ATTR_O0 = 14;
    public static final int ATTR_P = 8;
    public static final int ATTR_P0 = 15;
    public static final int ATTR_Q = 9;
    public static final int ATTR_Q0 = 16;
    public static final int ATTR_R = 10;
    public static final int ATTR_R0 = 17;
    public static final int ATTR_S = 11;
    public static final int ATTR_T = 12;
    public static final int ATTR_T0 = 0;
    public static final int ATTR_U = 13;
    public static final int ATTR_U0 = 1;
    public static final int ATTR_V = 14;
    public static final int ATTR_V0 = 2;
    public static final int ATTR_W = 15;
    public static final int ATTR_W0 = 3;
    public static final int ATTR_X = 16;
    public static final int ATTR_X0 = 4;
    public static final int ATTR_Y = 17;
    public static final int ATTR_Y0 = 5;
    public static final int ATTR_Z = 18;
    public static final int ATTR_Z0 = 6;
    public static final int ATTR_a0 = 19;
    public static final int ATTR_a1 = 7;
    public static final int ATTR_b = 0;
    public static final int ATTR_b0 = 20;
    public static final int ATTR_b1 = 8;
    public static final int ATTR_c = 1;
    public static final int ATTR_c0 = 21;
    public static final int ATTR_c1 = 9;
    public static final int ATTR_d = 2;
    public static final int ATTR_d0 = 22;
    public static final int ATTR_d1 = 10;
    public static final int ATTR_e = 4;
    public static final int ATTR_e0 = 23;
    public static final int ATTR_e1 = 11;
    public static final int ATTR_f = 5;
    public static final int ATTR_f0 = 24;
    public static final int ATTR_f1 = 12;
    public static final int ATTR_g = 6;
    public static final int ATTR_g0 = 25;
    public static final int ATTR_g1 = 13;
    public static final int ATTR_h = 7;
    public static final int ATTR_h0 = 26;
    public static final int ATTR_h1 = 15;
    public static final int ATTR_i = 8;
    public static final int ATTR_i0 = 27;
    public static final int ATTR_i1 = 16;
    public static final int ATTR_j = 9;
    public static final int ATTR_j0 = 28;
    public static final int ATTR_j1 = 18;
    public static final int ATTR_k = 10;
    public static final int ATTR_k0 = 29;
    public static final int ATTR_k1 = 19;
    public static final int ATTR_l = 11;
    public static final int ATTR_l0 = 30;
    public static final int ATTR_l1 = 20;
    public static final int ATTR_m = 12;
    public static final int ATTR_m0 = 31;
    public static final int ATTR_m1 = 21;
    public static final int ATTR_n = 13;
    public static final int ATTR_n0 = 32;
    public static final int ATTR_n1 = 22;
    public static final int ATTR_o = 14;
    public static final int ATTR_o0 = 33;
    public static final int ATTR_o1 = 23;
    public static final int ATTR_p = 15;
    public static final int ATTR_p0 = 34;
    public static final int ATTR_p1 = 25;
    public static final int ATTR_q = 18;
    public static final int ATTR_q0 = 35;
    public static final int ATTR_q1 = 26;
    public static final int ATTR_r = 19;
    public static final int ATTR_r0 = 36;
    public static final int ATTR_s = 20;
    public static final int ATTR_s1 = 0;
    public static final int ATTR_t = 21;
    public static final int ATTR_t0 = 0;
    public static final int ATTR_t1 = 1;
    public static final int ATTR_u = 22;
    public static final int ATTR_u0 = 1;
    public static final int ATTR_u1 = 2;
    public static final int ATTR_v = 23;
    public static final int ATTR_v1 = 3;
    public static final int ATTR_w = 24;
    public static final int ATTR_w0 = 0;
    public static final int ATTR_w1 = 4;
    public static final int ATTR_x = 25;
    public static final int ATTR_x0 = 1;
    public static final int ATTR_x1 = 5;
    public static final int ATTR_y = 26;
    public static final int ATTR_y0 = 2;
    public static final int ATTR_y1 = 6;
    public static final int ATTR_z = 27;
    public static final int ATTR_z1 = 7;
    /**
     * ATTRS_GROUP_A holds 29 consecutive ascending values. The other arrays hold 2 (B), 1 (E), 37
     * (G), 22 (R1), 2 (S0), 27 (SS0), 3 (V0) and 18 (Z0) entries, and element order is kept
     * exactly as written.
     */
    public static final int[] ATTRS_GROUP_A = {2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721};
    public static final int[] ATTRS_GROUP_B = {2130968739, 2130968812};
    public static final int[] ATTRS_GROUP_E = {2130968667};
    /**
     * The first two entries are far smaller than the 35 consecutive values that follow.
     */
    public static final int[] ATTRS_GROUP_G = {16842986, 16842987, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286};
    /**
     * R1 and SS0 interleave without overlap: R1 takes 2130969335–2130969347 and
     * 2130969360–2130969368, SS0 takes 2130969348–2130969359 and 2130969369–2130969383.
     */
    public static final int[] ATTRS_GROUP_R1 = {2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368};
    public static final int[] ATTRS_GROUP_S0 = {2130969038, 2130969039};
    public static final int[] ATTRS_GROUP_SS0 = {2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383};
    public static final int[] ATTRS_GROUP_V0 = {2130968959, 2130969040, 2130969304};
    public static final int[] ATTRS_GROUP_Z0 = {2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221};
}
