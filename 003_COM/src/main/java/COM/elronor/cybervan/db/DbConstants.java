/*
 * Declares integer codes in 89 numbered groups, where group n starts at n × 256, so a code divided
 * by 256 gives its group and the remainder gives its index within that group. The interface has no
 * methods or state; implementing classes see the names unqualified, and others refer to them as
 * DbConstants.NAME. No named code and no count reaches 256, so the groups never overlap and no
 * value below 256 is declared. Because these are static final ints with constant initializers,
 * Java treats them as compile-time constants, so classes using them keep old values until they are
 * rebuilt.
 */
package com.elronor.cybervan.db;

/**
 * Codes grouped in blocks of 256. Each group has a base value, the codes
 * numbered from that base, and a count.
 */
public interface DbConstants
{
  /**
   * Group 1 starts at 1 × 256 = 256, which is the lowest value in the interface; no group 0
   * exists, so codes 0 to 255 belong to no group.
   */
  public static final int GROUP_1_BASE = 256;
  /**
   * No names are declared for group 1's codes; base plus index 0 to 4 gives the range 256 to 260,
   * and 256 / 256 = 1 recovers the group number.
   */
  public static final int GROUP_1_COUNT = 5;
  /**
   * Group 2 starts at 2 × 256 = 512, and its CODE_0 repeats that base, so the first code and the
   * base are the same number.
   */
  public static final int GROUP_2_BASE = 512;
  /**
   * Each CODE_k in this group is 512 + k, so CODE_7 = 519 has remainder 7 when divided by 256,
   * which is its index.
   */
  public static final int GROUP_2_CODE_0 = 512;
  public static final int GROUP_2_CODE_1 = 513;
  public static final int GROUP_2_CODE_2 = 514;
  public static final int GROUP_2_CODE_3 = 515;
  public static final int GROUP_2_CODE_4 = 516;
  public static final int GROUP_2_CODE_5 = 517;
  public static final int GROUP_2_CODE_6 = 518;
  public static final int GROUP_2_CODE_7 = 519;
  /**
   * With eight codes numbered from 0, the last index is 8 − 1 = 7, which matches GROUP_2_CODE_7 =
   * 519 above.
   */
  public static final int GROUP_2_COUNT = 8;
  /**
   * Group 3 starts at 3 × 256 = 768 and names no codes; its two-code range by the base-plus-index
   * rule is 768 to 769.
   */
  public static final int GROUP_3_BASE = 768;
  public static final int GROUP_3_COUNT = 2;
  /**
   * Group 4 starts at 4 × 256 = 1024 with eight unnamed codes, which by base plus index would span
   * 1024 to 1031.
   */
  public static final int GROUP_4_BASE = 1024;
  public static final int GROUP_4_COUNT = 8;
  /**
   * Group 5 starts at 5 × 256 = 1280; its five named codes run 1280 to 1284, and 1284 − 1280 = 4
   * is the last index.
   */
  public static final int GROUP_5_BASE = 1280;
  public static final int GROUP_5_CODE_0 = 1280;
  public static final int GROUP_5_CODE_1 = 1281;
  public static final int GROUP_5_CODE_2 = 1282;
  public static final int GROUP_5_CODE_3 = 1283;
  public static final int GROUP_5_CODE_4 = 1284;
  public static final int GROUP_5_COUNT = 5;
  /**
   * Group 6 starts at 6 × 256 = 1536; its six named codes run 1536 to 1541, and 1541 % 256 = 5,
   * the last index.
   */
  public static final int GROUP_6_BASE = 1536;
  public static final int GROUP_6_CODE_0 = 1536;
  public static final int GROUP_6_CODE_1 = 1537;
  public static final int GROUP_6_CODE_2 = 1538;
  public static final int GROUP_6_CODE_3 = 1539;
  public static final int GROUP_6_CODE_4 = 1540;
  public static final int GROUP_6_CODE_5 = 1541;
  public static final int GROUP_6_COUNT = 6;
  /**
   * Group 7 starts at 7 × 256 = 1792 and names no codes; its count of two gives the range 1792 to
   * 1793.
   */
  public static final int GROUP_7_BASE = 1792;
  public static final int GROUP_7_COUNT = 2;
  /**
   * Group 8 starts at 8 × 256 = 2048, which is 0x800 in hex; its five codes run 2048 to 2052.
   */
  public static final int GROUP_8_BASE = 2048;
  public static final int GROUP_8_CODE_0 = 2048;
  public static final int GROUP_8_CODE_1 = 2049;
  public static final int GROUP_8_CODE_2 = 2050;
  public static final int GROUP_8_CODE_3 = 2051;
  public static final int GROUP_8_CODE_4 = 2052;
  public static final int GROUP_8_COUNT = 5;
  /**
   * Group 9 starts at 9 × 256 = 2304; its two codes are 2304 and 2305, so 2305 / 256 = 9 with
   * remainder 1.
   */
  public static final int GROUP_9_BASE = 2304;
  public static final int GROUP_9_CODE_0 = 2304;
  public static final int GROUP_9_CODE_1 = 2305;
  public static final int GROUP_9_COUNT = 2;
  /**
   * Group 10 starts at 10 × 256 = 2560; its thirteen codes run 2560 to 2572, and 2572 − 2560 = 12
   * is the last index.
   */
  public static final int GROUP_10_BASE = 2560;
  public static final int GROUP_10_CODE_0 = 2560;
  public static final int GROUP_10_CODE_1 = 2561;
  public static final int GROUP_10_CODE_2 = 2562;
  public static final int GROUP_10_CODE_3 = 2563;
  public static final int GROUP_10_CODE_4 = 2564;
  public static final int GROUP_10_CODE_5 = 2565;
  public static final int GROUP_10_CODE_6 = 2566;
  public static final int GROUP_10_CODE_7 = 2567;
  public static final int GROUP_10_CODE_8 = 2568;
  public static final int GROUP_10_CODE_9 = 2569;
  public static final int GROUP_10_CODE_10 = 2570;
  public static final int GROUP_10_CODE_11 = 2571;
  public static final int GROUP_10_CODE_12 = 2572;
  /**
   * A count of 13 with indices 0 to 12 means the next unused slot in this block is 2560 + 13 =
   * 2573, far below the next base 2816.
   */
  public static final int GROUP_10_COUNT = 13;
  /**
   * Group 11 starts at 11 × 256 = 2816; its seven codes run 2816 to 2822, so 2822 % 256 = 6.
   */
  public static final int GROUP_11_BASE = 2816;
  public static final int GROUP_11_CODE_0 = 2816;
  public static final int GROUP_11_CODE_1 = 2817;
  public static final int GROUP_11_CODE_2 = 2818;
  public static final int GROUP_11_CODE_3 = 2819;
  public static final int GROUP_11_CODE_4 = 2820;
  public static final int GROUP_11_CODE_5 = 2821;
  public static final int GROUP_11_CODE_6 = 2822;
  public static final int GROUP_11_COUNT = 7;
  /**
   * Group 12 starts at 12 × 256 = 3072; its three codes run 3072 to 3074.
   */
  public static final int GROUP_12_BASE = 3072;
  public static final int GROUP_12_CODE_0 = 3072;
  public static final int GROUP_12_CODE_1 = 3073;
  public static final int GROUP_12_CODE_2 = 3074;
  public static final int GROUP_12_COUNT = 3;
  /**
   * Group 13 starts at 13 × 256 = 3328 and declares no names for its codes.
   */
  public static final int GROUP_13_BASE = 3328;
  /**
   * Sixty-one unnamed codes give the range 3328 to 3328 + 60 = 3388, which still leaves the block
   * below the next base 3584.
   */
  public static final int GROUP_13_COUNT = 61;
  /**
   * Group 14 starts at 14 × 256 = 3584 with two unnamed codes, 3584 and 3585 by base plus index.
   */
  public static final int GROUP_14_BASE = 3584;
  public static final int GROUP_14_COUNT = 2;
  /**
   * Group 15 starts at 15 × 256 = 3840, which is 0xF00 in hex; its two unnamed codes would be 3840
   * and 3841.
   */
  public static final int GROUP_15_BASE = 3840;
  public static final int GROUP_15_COUNT = 2;
  /**
   * Group 16 starts at 16 × 256 = 4096, which is 0x1000; its three unnamed codes would span 4096
   * to 4098.
   */
  public static final int GROUP_16_BASE = 4096;
  public static final int GROUP_16_COUNT = 3;
  /**
   * Group 17 starts at 17 × 256 = 4352; its six named codes run 4352 to 4357, and 4357 − 4352 = 5.
   */
  public static final int GROUP_17_BASE = 4352;
  public static final int GROUP_17_CODE_0 = 4352;
  public static final int GROUP_17_CODE_1 = 4353;
  public static final int GROUP_17_CODE_2 = 4354;
  public static final int GROUP_17_CODE_3 = 4355;
  public static final int GROUP_17_CODE_4 = 4356;
  public static final int GROUP_17_CODE_5 = 4357;
  public static final int GROUP_17_COUNT = 6;
  /**
   * Group 18 starts at 18 × 256 = 4608; its eight codes run 4608 to 4615, so 4615 / 256 = 18
   * remainder 7.
   */
  public static final int GROUP_18_BASE = 4608;
  public static final int GROUP_18_CODE_0 = 4608;
  public static final int GROUP_18_CODE_1 = 4609;
  public static final int GROUP_18_CODE_2 = 4610;
  public static final int GROUP_18_CODE_3 = 4611;
  public static final int GROUP_18_CODE_4 = 4612;
  public static final int GROUP_18_CODE_5 = 4613;
  public static final int GROUP_18_CODE_6 = 4614;
  public static final int GROUP_18_CODE_7 = 4615;
  public static final int GROUP_18_COUNT = 8;
  /**
   * Group 19 starts at 19 × 256 = 4864 with two unnamed codes, giving 4864 to 4865.
   */
  public static final int GROUP_19_BASE = 4864;
  public static final int GROUP_19_COUNT = 2;
  /**
   * Group 20 starts at 20 × 256 = 5120, which is 0x1400; its named codes begin here at index 0.
   */
  public static final int GROUP_20_BASE = 5120;
  public static final int GROUP_20_CODE_0 = 5120;
  public static final int GROUP_20_CODE_1 = 5121;
  public static final int GROUP_20_CODE_2 = 5122;
  public static final int GROUP_20_CODE_3 = 5123;
  public static final int GROUP_20_CODE_4 = 5124;
  public static final int GROUP_20_CODE_5 = 5125;
  public static final int GROUP_20_CODE_6 = 5126;
  public static final int GROUP_20_CODE_7 = 5127;
  public static final int GROUP_20_CODE_8 = 5128;
  public static final int GROUP_20_CODE_9 = 5129;
  public static final int GROUP_20_CODE_10 = 5130;
  public static final int GROUP_20_CODE_11 = 5131;
  public static final int GROUP_20_CODE_12 = 5132;
  public static final int GROUP_20_CODE_13 = 5133;
  public static final int GROUP_20_CODE_14 = 5134;
  public static final int GROUP_20_CODE_15 = 5135;
  public static final int GROUP_20_CODE_16 = 5136;
  public static final int GROUP_20_CODE_17 = 5137;
  public static final int GROUP_20_CODE_18 = 5138;
  public static final int GROUP_20_CODE_19 = 5139;
  public static final int GROUP_20_CODE_20 = 5140;
  public static final int GROUP_20_CODE_21 = 5141;
  public static final int GROUP_20_CODE_22 = 5142;
  public static final int GROUP_20_CODE_23 = 5143;
  public static final int GROUP_20_CODE_24 = 5144;
  public static final int GROUP_20_CODE_25 = 5145;
  public static final int GROUP_20_CODE_26 = 5146;
  public static final int GROUP_20_CODE_27 = 5147;
  public static final int GROUP_20_CODE_28 = 5148;
  public static final int GROUP_20_CODE_29 = 5149;
  public static final int GROUP_20_CODE_30 = 5150;
  public static final int GROUP_20_CODE_31 = 5151;
  public static final int GROUP_20_CODE_32 = 5152;
  public static final int GROUP_20_CODE_33 = 5153;
  public static final int GROUP_20_CODE_34 = 5154;
  public static final int GROUP_20_CODE_35 = 5155;
  /**
   * Thirty-six codes give indices 0 to 35, matching the last name above, GROUP_20_CODE_35 = 5120 +
   * 35 = 5155.
   */
  public static final int GROUP_20_COUNT = 36;
  /**
   * Group 21 starts at 21 × 256 = 5376 with five unnamed codes, whose range by base plus index
   * would be 5376 to 5380.
   */
  public static final int GROUP_21_BASE = 5376;
  public static final int GROUP_21_COUNT = 5;
  /**
   * Group 22 starts at 22 × 256 = 5632 with two unnamed codes, 5632 and 5633.
   */
  public static final int GROUP_22_BASE = 5632;
  public static final int GROUP_22_COUNT = 2;
  /**
   * Group 23 starts at 23 × 256 = 5888; its named codes run from here up to index 33.
   */
  public static final int GROUP_23_BASE = 5888;
  public static final int GROUP_23_CODE_0 = 5888;
  public static final int GROUP_23_CODE_1 = 5889;
  public static final int GROUP_23_CODE_2 = 5890;
  public static final int GROUP_23_CODE_3 = 5891;
  public static final int GROUP_23_CODE_4 = 5892;
  public static final int GROUP_23_CODE_5 = 5893;
  public static final int GROUP_23_CODE_6 = 5894;
  public static final int GROUP_23_CODE_7 = 5895;
  public static final int GROUP_23_CODE_8 = 5896;
  public static final int GROUP_23_CODE_9 = 5897;
  public static final int GROUP_23_CODE_10 = 5898;
  public static final int GROUP_23_CODE_11 = 5899;
  public static final int GROUP_23_CODE_12 = 5900;
  public static final int GROUP_23_CODE_13 = 5901;
  public static final int GROUP_23_CODE_14 = 5902;
  public static final int GROUP_23_CODE_15 = 5903;
  public static final int GROUP_23_CODE_16 = 5904;
  public static final int GROUP_23_CODE_17 = 5905;
  public static final int GROUP_23_CODE_18 = 5906;
  public static final int GROUP_23_CODE_19 = 5907;
  public static final int GROUP_23_CODE_20 = 5908;
  public static final int GROUP_23_CODE_21 = 5909;
  public static final int GROUP_23_CODE_22 = 5910;
  public static final int GROUP_23_CODE_23 = 5911;
  public static final int GROUP_23_CODE_24 = 5912;
  public static final int GROUP_23_CODE_25 = 5913;
  public static final int GROUP_23_CODE_26 = 5914;
  public static final int GROUP_23_CODE_27 = 5915;
  public static final int GROUP_23_CODE_28 = 5916;
  public static final int GROUP_23_CODE_29 = 5917;
  public static final int GROUP_23_CODE_30 = 5918;
  public static final int GROUP_23_CODE_31 = 5919;
  public static final int GROUP_23_CODE_32 = 5920;
  public static final int GROUP_23_CODE_33 = 5921;
  /**
   * Thirty-four codes span 5888 to 5888 + 33 = 5921, which matches GROUP_23_CODE_33 above.
   */
  public static final int GROUP_23_COUNT = 34;
  /**
   * Group 24 starts at 24 × 256 = 6144, which is 0x1800; its codes run from index 0 up to index
   * 78.
   */
  public static final int GROUP_24_BASE = 6144;
  public static final int GROUP_24_CODE_0 = 6144;
  public static final int GROUP_24_CODE_1 = 6145;
  public static final int GROUP_24_CODE_2 = 6146;
  public static final int GROUP_24_CODE_3 = 6147;
  public static final int GROUP_24_CODE_4 = 6148;
  public static final int GROUP_24_CODE_5 = 6149;
  public static final int GROUP_24_CODE_6 = 6150;
  public static final int GROUP_24_CODE_7 = 6151;
  public static final int GROUP_24_CODE_8 = 6152;
  public static final int GROUP_24_CODE_9 = 6153;
  public static final int GROUP_24_CODE_10 = 6154;
  public static final int GROUP_24_CODE_11 = 6155;
  public static final int GROUP_24_CODE_12 = 6156;
  public static final int GROUP_24_CODE_13 = 6157;
  public static final int GROUP_24_CODE_14 = 6158;
  public static final int GROUP_24_CODE_15 = 6159;
  public static final int GROUP_24_CODE_16 = 6160;
  public static final int GROUP_24_CODE_17 = 6161;
  public static final int GROUP_24_CODE_18 = 6162;
  public static final int GROUP_24_CODE_19 = 6163;
  public static final int GROUP_24_CODE_20 = 6164;
  public static final int GROUP_24_CODE_21 = 6165;
  public static final int GROUP_24_CODE_22 = 6166;
  public static final int GROUP_24_CODE_23 = 6167;
  public static final int GROUP_24_CODE_24 = 6168;
  public static final int GROUP_24_CODE_25 = 6169;
  public static final int GROUP_24_CODE_26 = 6170;
  public static final int GROUP_24_CODE_27 = 6171;
  public static final int GROUP_24_CODE_28 = 6172;
  public static final int GROUP_24_CODE_29 = 6173;
  public static final int GROUP_24_CODE_30 = 6174;
  public static final int GROUP_24_CODE_31 = 6175;
  public static final int GROUP_24_CODE_32 = 6176;
  public static final int GROUP_24_CODE_33 = 6177;
  public static final int GROUP_24_CODE_34 = 6178;
  public static final int GROUP_24_CODE_35 = 6179;
  public static final int GROUP_24_CODE_36 = 6180;
  public static final int GROUP_24_CODE_37 = 6181;
  public static final int GROUP_24_CODE_38 = 6182;
  public static final int GROUP_24_CODE_39 = 6183;
  public static final int GROUP_24_CODE_40 = 6184;
  public static final int GROUP_24_CODE_41 = 6185;
  public static final int GROUP_24_CODE_42 = 6186;
  public static final int GROUP_24_CODE_43 = 6187;
  public static final int GROUP_24_CODE_44 = 6188;
  public static final int GROUP_24_CODE_45 = 6189;
  public static final int GROUP_24_CODE_46 = 6190;
  public static final int GROUP_24_CODE_47 = 6191;
  public static final int GROUP_24_CODE_48 = 6192;
  public static final int GROUP_24_CODE_49 = 6193;
  public static final int GROUP_24_CODE_50 = 6194;
  public static final int GROUP_24_CODE_51 = 6195;
  public static final int GROUP_24_CODE_52 = 6196;
  public static final int GROUP_24_CODE_53 = 6197;
  public static final int GROUP_24_CODE_54 = 6198;
  public static final int GROUP_24_CODE_55 = 6199;
  public static final int GROUP_24_CODE_56 = 6200;
  public static final int GROUP_24_CODE_57 = 6201;
  public static final int GROUP_24_CODE_58 = 6202;
  public static final int GROUP_24_CODE_59 = 6203;
  public static final int GROUP_24_CODE_60 = 6204;
  public static final int GROUP_24_CODE_61 = 6205;
  public static final int GROUP_24_CODE_62 = 6206;
  public static final int GROUP_24_CODE_63 = 6207;
  public static final int GROUP_24_CODE_64 = 6208;
  public static final int GROUP_24_CODE_65 = 6209;
  public static final int GROUP_24_CODE_66 = 6210;
  public static final int GROUP_24_CODE_67 = 6211;
  public static final int GROUP_24_CODE_68 = 6212;
  public static final int GROUP_24_CODE_69 = 6213;
  public static final int GROUP_24_CODE_70 = 6214;
  public static final int GROUP_24_CODE_71 = 6215;
  public static final int GROUP_24_CODE_72 = 6216;
  public static final int GROUP_24_CODE_73 = 6217;
  public static final int GROUP_24_CODE_74 = 6218;
  public static final int GROUP_24_CODE_75 = 6219;
  public static final int GROUP_24_CODE_76 = 6220;
  public static final int GROUP_24_CODE_77 = 6221;
  public static final int GROUP_24_CODE_78 = 6222;
  /**
   * Seventy-nine codes give the range 6144 to 6144 + 78 = 6222, the value of GROUP_24_CODE_78; the
   * next base is 6400, so 177 slots remain free.
   */
  public static final int GROUP_24_COUNT = 79;
  /**
   * Group 25 starts at 25 × 256 = 6400; its named codes run from here up to index 73.
   */
  public static final int GROUP_25_BASE = 6400;
  public static final int GROUP_25_CODE_0 = 6400;
  public static final int GROUP_25_CODE_1 = 6401;
  public static final int GROUP_25_CODE_2 = 6402;
  public static final int GROUP_25_CODE_3 = 6403;
  public static final int GROUP_25_CODE_4 = 6404;
  public static final int GROUP_25_CODE_5 = 6405;
  public static final int GROUP_25_CODE_6 = 6406;
  public static final int GROUP_25_CODE_7 = 6407;
  public static final int GROUP_25_CODE_8 = 6408;
  public static final int GROUP_25_CODE_9 = 6409;
  public static final int GROUP_25_CODE_10 = 6410;
  public static final int GROUP_25_CODE_11 = 6411;
  public static final int GROUP_25_CODE_12 = 6412;
  public static final int GROUP_25_CODE_13 = 6413;
  public static final int GROUP_25_CODE_14 = 6414;
  public static final int GROUP_25_CODE_15 = 6415;
  public static final int GROUP_25_CODE_16 = 6416;
  public static final int GROUP_25_CODE_17 = 6417;
  public static final int GROUP_25_CODE_18 = 6418;
  public static final int GROUP_25_CODE_19 = 6419;
  public static final int GROUP_25_CODE_20 = 6420;
  public static final int GROUP_25_CODE_21 = 6421;
  public static final int GROUP_25_CODE_22 = 6422;
  public static final int GROUP_25_CODE_23 = 6423;
  public static final int GROUP_25_CODE_24 = 6424;
  public static final int GROUP_25_CODE_25 = 6425;
  public static final int GROUP_25_CODE_26 = 6426;
  public static final int GROUP_25_CODE_27 = 6427;
  public static final int GROUP_25_CODE_28 = 6428;
  public static final int GROUP_25_CODE_29 = 6429;
  public static final int GROUP_25_CODE_30 = 6430;
  public static final int GROUP_25_CODE_31 = 6431;
  public static final int GROUP_25_CODE_32 = 6432;
  public static final int GROUP_25_CODE_33 = 6433;
  public static final int GROUP_25_CODE_34 = 6434;
  public static final int GROUP_25_CODE_35 = 6435;
  public static final int GROUP_25_CODE_36 = 6436;
  public static final int GROUP_25_CODE_37 = 6437;
  public static final int GROUP_25_CODE_38 = 6438;
  public static final int GROUP_25_CODE_39 = 6439;
  public static final int GROUP_25_CODE_40 = 6440;
  public static final int GROUP_25_CODE_41 = 6441;
  public static final int GROUP_25_CODE_42 = 6442;
  public static final int GROUP_25_CODE_43 = 6443;
  public static final int GROUP_25_CODE_44 = 6444;
  public static final int GROUP_25_CODE_45 = 6445;
  public static final int GROUP_25_CODE_46 = 6446;
  public static final int GROUP_25_CODE_47 = 6447;
  public static final int GROUP_25_CODE_48 = 6448;
  public static final int GROUP_25_CODE_49 = 6449;
  public static final int GROUP_25_CODE_50 = 6450;
  public static final int GROUP_25_CODE_51 = 6451;
  public static final int GROUP_25_CODE_52 = 6452;
  public static final int GROUP_25_CODE_53 = 6453;
  public static final int GROUP_25_CODE_54 = 6454;
  public static final int GROUP_25_CODE_55 = 6455;
  public static final int GROUP_25_CODE_56 = 6456;
  public static final int GROUP_25_CODE_57 = 6457;
  public static final int GROUP_25_CODE_58 = 6458;
  public static final int GROUP_25_CODE_59 = 6459;
  public static final int GROUP_25_CODE_60 = 6460;
  public static final int GROUP_25_CODE_61 = 6461;
  public static final int GROUP_25_CODE_62 = 6462;
  public static final int GROUP_25_CODE_63 = 6463;
  public static final int GROUP_25_CODE_64 = 6464;
  public static final int GROUP_25_CODE_65 = 6465;
  public static final int GROUP_25_CODE_66 = 6466;
  public static final int GROUP_25_CODE_67 = 6467;
  public static final int GROUP_25_CODE_68 = 6468;
  public static final int GROUP_25_CODE_69 = 6469;
  public static final int GROUP_25_CODE_70 = 6470;
  public static final int GROUP_25_CODE_71 = 6471;
  public static final int GROUP_25_CODE_72 = 6472;
  public static final int GROUP_25_CODE_73 = 6473;
  /**
   * Seventy-four codes span 6400 to 6473, and 6473 % 256 = 73 recovers the last index.
   */
  public static final int GROUP_25_COUNT = 74;
  /**
   * Group 26 starts at 26 × 256 = 6656; its twenty-six codes run 6656 to 6681.
   */
  public static final int GROUP_26_BASE = 6656;
  public static final int GROUP_26_CODE_0 = 6656;
  public static final int GROUP_26_CODE_1 = 6657;
  public static final int GROUP_26_CODE_2 = 6658;
  public static final int GROUP_26_CODE_3 = 6659;
  public static final int GROUP_26_CODE_4 = 6660;
  public static final int GROUP_26_CODE_5 = 6661;
  public static final int GROUP_26_CODE_6 = 6662;
  public static final int GROUP_26_CODE_7 = 6663;
  public static final int GROUP_26_CODE_8 = 6664;
  public static final int GROUP_26_CODE_9 = 6665;
  public static final int GROUP_26_CODE_10 = 6666;
  public static final int GROUP_26_CODE_11 = 6667;
  public static final int GROUP_26_CODE_12 = 6668;
  public static final int GROUP_26_CODE_13 = 6669;
  public static final int GROUP_26_CODE_14 = 6670;
  public static final int GROUP_26_CODE_15 = 6671;
  public static final int GROUP_26_CODE_16 = 6672;
  public static final int GROUP_26_CODE_17 = 6673;
  public static final int GROUP_26_CODE_18 = 6674;
  public static final int GROUP_26_CODE_19 = 6675;
  public static final int GROUP_26_CODE_20 = 6676;
  public static final int GROUP_26_CODE_21 = 6677;
  public static final int GROUP_26_CODE_22 = 6678;
  public static final int GROUP_26_CODE_23 = 6679;
  public static final int GROUP_26_CODE_24 = 6680;
  public static final int GROUP_26_CODE_25 = 6681;
  /**
   * Indices 0 to 25 give 26 codes, so 6681 − 6656 + 1 = 26 matches this count.
   */
  public static final int GROUP_26_COUNT = 26;
  /**
   * Group 27 starts at 27 × 256 = 6912; its four codes run 6912 to 6915.
   */
  public static final int GROUP_27_BASE = 6912;
  public static final int GROUP_27_CODE_0 = 6912;
  public static final int GROUP_27_CODE_1 = 6913;
  public static final int GROUP_27_CODE_2 = 6914;
  public static final int GROUP_27_CODE_3 = 6915;
  public static final int GROUP_27_COUNT = 4;
  /**
   * Group 28 starts at 28 × 256 = 7168, which is 0x1C00; its three codes run 7168 to 7170.
   */
  public static final int GROUP_28_BASE = 7168;
  public static final int GROUP_28_CODE_0 = 7168;
  public static final int GROUP_28_CODE_1 = 7169;
  public static final int GROUP_28_CODE_2 = 7170;
  public static final int GROUP_28_COUNT = 3;
  /**
   * Group 29 starts at 29 × 256 = 7424; its three codes run 7424 to 7426.
   */
  public static final int GROUP_29_BASE = 7424;
  public static final int GROUP_29_CODE_0 = 7424;
  public static final int GROUP_29_CODE_1 = 7425;
  public static final int GROUP_29_CODE_2 = 7426;
  public static final int GROUP_29_COUNT = 3;
  /**
   * Group 30 starts at 30 × 256 = 7680; its five codes run 7680 to 7684.
   */
  public static final int GROUP_30_BASE = 7680;
  public static final int GROUP_30_CODE_0 = 7680;
  public static final int GROUP_30_CODE_1 = 7681;
  public static final int GROUP_30_CODE_2 = 7682;
  public static final int GROUP_30_CODE_3 = 7683;
  public static final int GROUP_30_CODE_4 = 7684;
  public static final int GROUP_30_COUNT = 5;
  /**
   * Group 31 starts at 31 × 256 = 7936; its five codes run 7936 to 7940, so 7940 / 256 = 31 with
   * remainder 4.
   */
  public static final int GROUP_31_BASE = 7936;
  public static final int GROUP_31_CODE_0 = 7936;
  public static final int GROUP_31_CODE_1 = 7937;
  public static final int GROUP_31_CODE_2 = 7938;
  public static final int GROUP_31_CODE_3 = 7939;
  public static final int GROUP_31_CODE_4 = 7940;
  public static final int GROUP_31_COUNT = 5;
  /**
   * Group 32 starts at 32 × 256 = 8192, which is 0x2000; its twelve codes run 8192 to 8203.
   */
  public static final int GROUP_32_BASE = 8192;
  public static final int GROUP_32_CODE_0 = 8192;
  public static final int GROUP_32_CODE_1 = 8193;
  public static final int GROUP_32_CODE_2 = 8194;
  public static final int GROUP_32_CODE_3 = 8195;
  public static final int GROUP_32_CODE_4 = 8196;
  public static final int GROUP_32_CODE_5 = 8197;
  public static final int GROUP_32_CODE_6 = 8198;
  public static final int GROUP_32_CODE_7 = 8199;
  public static final int GROUP_32_CODE_8 = 8200;
  public static final int GROUP_32_CODE_9 = 8201;
  public static final int GROUP_32_CODE_10 = 8202;
  public static final int GROUP_32_CODE_11 = 8203;
  public static final int GROUP_32_COUNT = 12;
  /**
   * Group 33 starts at 33 × 256 = 8448; the named codes below run from 8448 through
   * GROUP_33_CODE_6 = 8454.
   */
  public static final int GROUP_33_BASE = 8448;
  public static final int GROUP_33_CODE_0 = 8448;
  public static final int GROUP_33_CODE_1 = 8449;
  public static final int GROUP_33_CODE_2 = 8450;
  public static final int GROUP_33_CODE_3 = 8451;
  public static final int GROUP_33_CODE_4 = 8452;
  public static final int GROUP_33_CODE_5 = 8453;
  public static final int GROUP_33_CODE_6 = 8454;
  public static final int GROUP_33_COUNT = 6;
  /**
   * Group 34 starts at 34 × 256 = 8704; its five codes run 8704 to 8708.
   */
  public static final int GROUP_34_BASE = 8704;
  public static final int GROUP_34_CODE_0 = 8704;
  public static final int GROUP_34_CODE_1 = 8705;
  public static final int GROUP_34_CODE_2 = 8706;
  public static final int GROUP_34_CODE_3 = 8707;
  public static final int GROUP_34_CODE_4 = 8708;
  public static final int GROUP_34_COUNT = 5;
  /**
   * Group 35 starts at 35 × 256 = 8960; its seven codes run 8960 to 8966, and 8966 − 8960 = 6.
   */
  public static final int GROUP_35_BASE = 8960;
  public static final int GROUP_35_CODE_0 = 8960;
  public static final int GROUP_35_CODE_1 = 8961;
  public static final int GROUP_35_CODE_2 = 8962;
  public static final int GROUP_35_CODE_3 = 8963;
  public static final int GROUP_35_CODE_4 = 8964;
  public static final int GROUP_35_CODE_5 = 8965;
  public static final int GROUP_35_CODE_6 = 8966;
  public static final int GROUP_35_COUNT = 7;
  /**
   * Group 36 starts at 36 × 256 = 9216, which is 0x2400, with two unnamed codes, 9216 and 9217.
   */
  public static final int GROUP_36_BASE = 9216;
  public static final int GROUP_36_COUNT = 2;
  /**
   * Group 37 starts at 37 × 256 = 9472; its named codes run from here up to index 31.
   */
  public static final int GROUP_37_BASE = 9472;
  public static final int GROUP_37_CODE_0 = 9472;
  public static final int GROUP_37_CODE_1 = 9473;
  public static final int GROUP_37_CODE_2 = 9474;
  public static final int GROUP_37_CODE_3 = 9475;
  public static final int GROUP_37_CODE_4 = 9476;
  public static final int GROUP_37_CODE_5 = 9477;
  public static final int GROUP_37_CODE_6 = 9478;
  public static final int GROUP_37_CODE_7 = 9479;
  public static final int GROUP_37_CODE_8 = 9480;
  public static final int GROUP_37_CODE_9 = 9481;
  public static final int GROUP_37_CODE_10 = 9482;
  public static final int GROUP_37_CODE_11 = 9483;
  public static final int GROUP_37_CODE_12 = 9484;
  public static final int GROUP_37_CODE_13 = 9485;
  public static final int GROUP_37_CODE_14 = 9486;
  public static final int GROUP_37_CODE_15 = 9487;
  public static final int GROUP_37_CODE_16 = 9488;
  public static final int GROUP_37_CODE_17 = 9489;
  public static final int GROUP_37_CODE_18 = 9490;
  public static final int GROUP_37_CODE_19 = 9491;
  public static final int GROUP_37_CODE_20 = 9492;
  public static final int GROUP_37_CODE_21 = 9493;
  public static final int GROUP_37_CODE_22 = 9494;
  public static final int GROUP_37_CODE_23 = 9495;
  public static final int GROUP_37_CODE_24 = 9496;
  public static final int GROUP_37_CODE_25 = 9497;
  public static final int GROUP_37_CODE_26 = 9498;
  public static final int GROUP_37_CODE_27 = 9499;
  public static final int GROUP_37_CODE_28 = 9500;
  public static final int GROUP_37_CODE_29 = 9501;
  public static final int GROUP_37_CODE_30 = 9502;
  public static final int GROUP_37_CODE_31 = 9503;
  /**
   * Thirty-two codes give 9472 to 9472 + 31 = 9503, which matches GROUP_37_CODE_31 above.
   */
  public static final int GROUP_37_COUNT = 32;
  /**
   * Group 38 starts at 38 × 256 = 9728; its two codes are 9728 and 9729.
   */
  public static final int GROUP_38_BASE = 9728;
  public static final int GROUP_38_CODE_0 = 9728;
  public static final int GROUP_38_CODE_1 = 9729;
  public static final int GROUP_38_COUNT = 2;
  /**
   * Group 39 starts at 39 × 256 = 9984; its four codes run 9984 to 9987.
   */
  public static final int GROUP_39_BASE = 9984;
  public static final int GROUP_39_CODE_0 = 9984;
  public static final int GROUP_39_CODE_1 = 9985;
  public static final int GROUP_39_CODE_2 = 9986;
  public static final int GROUP_39_CODE_3 = 9987;
  public static final int GROUP_39_COUNT = 4;
  /**
   * Group 40 starts at 40 × 256 = 10240, which is 0x2800, with two unnamed codes, 10240 and 10241.
   */
  public static final int GROUP_40_BASE = 10240;
  public static final int GROUP_40_COUNT = 2;
  /**
   * Group 41 starts at 41 × 256 = 10496; its six codes run 10496 to 10501.
   */
  public static final int GROUP_41_BASE = 10496;
  public static final int GROUP_41_CODE_0 = 10496;
  public static final int GROUP_41_CODE_1 = 10497;
  public static final int GROUP_41_CODE_2 = 10498;
  public static final int GROUP_41_CODE_3 = 10499;
  public static final int GROUP_41_CODE_4 = 10500;
  public static final int GROUP_41_CODE_5 = 10501;
  public static final int GROUP_41_COUNT = 6;
  /**
   * Group 42 starts at 42 × 256 = 10752; its four codes run 10752 to 10755.
   */
  public static final int GROUP_42_BASE = 10752;
  public static final int GROUP_42_CODE_0 = 10752;
  public static final int GROUP_42_CODE_1 = 10753;
  public static final int GROUP_42_CODE_2 = 10754;
  public static final int GROUP_42_CODE_3 = 10755;
  public static final int GROUP_42_COUNT = 4;
  /**
   * Group 43 starts at 43 × 256 = 11008; its eighteen codes run 11008 to 11025, and 11025 % 256 =
   * 17.
   */
  public static final int GROUP_43_BASE = 11008;
  public static final int GROUP_43_CODE_0 = 11008;
  public static final int GROUP_43_CODE_1 = 11009;
  public static final int GROUP_43_CODE_2 = 11010;
  public static final int GROUP_43_CODE_3 = 11011;
  public static final int GROUP_43_CODE_4 = 11012;
  public static final int GROUP_43_CODE_5 = 11013;
  public static final int GROUP_43_CODE_6 = 11014;
  public static final int GROUP_43_CODE_7 = 11015;
  public static final int GROUP_43_CODE_8 = 11016;
  public static final int GROUP_43_CODE_9 = 11017;
  public static final int GROUP_43_CODE_10 = 11018;
  public static final int GROUP_43_CODE_11 = 11019;
  public static final int GROUP_43_CODE_12 = 11020;
  public static final int GROUP_43_CODE_13 = 11021;
  public static final int GROUP_43_CODE_14 = 11022;
  public static final int GROUP_43_CODE_15 = 11023;
  public static final int GROUP_43_CODE_16 = 11024;
  public static final int GROUP_43_CODE_17 = 11025;
  public static final int GROUP_43_COUNT = 18;
  /**
   * Group 44 starts at 44 × 256 = 11264, which is 0x2C00; its twenty-three codes run 11264 to
   * 11286.
   */
  public static final int GROUP_44_BASE = 11264;
  public static final int GROUP_44_CODE_0 = 11264;
  public static final int GROUP_44_CODE_1 = 11265;
  public static final int GROUP_44_CODE_2 = 11266;
  public static final int GROUP_44_CODE_3 = 11267;
  public static final int GROUP_44_CODE_4 = 11268;
  public static final int GROUP_44_CODE_5 = 11269;
  public static final int GROUP_44_CODE_6 = 11270;
  public static final int GROUP_44_CODE_7 = 11271;
  public static final int GROUP_44_CODE_8 = 11272;
  public static final int GROUP_44_CODE_9 = 11273;
  public static final int GROUP_44_CODE_10 = 11274;
  public static final int GROUP_44_CODE_11 = 11275;
  public static final int GROUP_44_CODE_12 = 11276;
  public static final int GROUP_44_CODE_13 = 11277;
  public static final int GROUP_44_CODE_14 = 11278;
  public static final int GROUP_44_CODE_15 = 11279;
  public static final int GROUP_44_CODE_16 = 11280;
  public static final int GROUP_44_CODE_17 = 11281;
  public static final int GROUP_44_CODE_18 = 11282;
  public static final int GROUP_44_CODE_19 = 11283;
  public static final int GROUP_44_CODE_20 = 11284;
  public static final int GROUP_44_CODE_21 = 11285;
  public static final int GROUP_44_CODE_22 = 11286;
  public static final int GROUP_44_COUNT = 23;
  /**
   * Group 45 starts at 45 × 256 = 11520; with 93 codes it is the largest group in the interface.
   */
  public static final int GROUP_45_BASE = 11520;
  public static final int GROUP_45_CODE_0 = 11520;
  public static final int GROUP_45_CODE_1 = 11521;
  public static final int GROUP_45_CODE_2 = 11522;
  public static final int GROUP_45_CODE_3 = 11523;
  public static final int GROUP_45_CODE_4 = 11524;
  public static final int GROUP_45_CODE_5 = 11525;
  public static final int GROUP_45_CODE_6 = 11526;
  public static final int GROUP_45_CODE_7 = 11527;
  public static final int GROUP_45_CODE_8 = 11528;
  public static final int GROUP_45_CODE_9 = 11529;
  public static final int GROUP_45_CODE_10 = 11530;
  public static final int GROUP_45_CODE_11 = 11531;
  public static final int GROUP_45_CODE_12 = 11532;
  public static final int GROUP_45_CODE_13 = 11533;
  public static final int GROUP_45_CODE_14 = 11534;
  public static final int GROUP_45_CODE_15 = 11535;
  public static final int GROUP_45_CODE_16 = 11536;
  public static final int GROUP_45_CODE_17 = 11537;
  public static final int GROUP_45_CODE_18 = 11538;
  public static final int GROUP_45_CODE_19 = 11539;
  public static final int GROUP_45_CODE_20 = 11540;
  public static final int GROUP_45_CODE_21 = 11541;
  public static final int GROUP_45_CODE_22 = 11542;
  public static final int GROUP_45_CODE_23 = 11543;
  public static final int GROUP_45_CODE_24 = 11544;
  public static final int GROUP_45_CODE_25 = 11545;
  public static final int GROUP_45_CODE_26 = 11546;
  public static final int GROUP_45_CODE_27 = 11547;
  public static final int GROUP_45_CODE_28 = 11548;
  public static final int GROUP_45_CODE_29 = 11549;
  public static final int GROUP_45_CODE_30 = 11550;
  public static final int GROUP_45_CODE_31 = 11551;
  public static final int GROUP_45_CODE_32 = 11552;
  public static final int GROUP_45_CODE_33 = 11553;
  public static final int GROUP_45_CODE_34 = 11554;
  public static final int GROUP_45_CODE_35 = 11555;
  public static final int GROUP_45_CODE_36 = 11556;
  public static final int GROUP_45_CODE_37 = 11557;
  public static final int GROUP_45_CODE_38 = 11558;
  public static final int GROUP_45_CODE_39 = 11559;
  public static final int GROUP_45_CODE_40 = 11560;
  public static final int GROUP_45_CODE_41 = 11561;
  public static final int GROUP_45_CODE_42 = 11562;
  public static final int GROUP_45_CODE_43 = 11563;
  public static final int GROUP_45_CODE_44 = 11564;
  public static final int GROUP_45_CODE_45 = 11565;
  public static final int GROUP_45_CODE_46 = 11566;
  public static final int GROUP_45_CODE_47 = 11567;
  public static final int GROUP_45_CODE_48 = 11568;
  public static final int GROUP_45_CODE_49 = 11569;
  public static final int GROUP_45_CODE_50 = 11570;
  public static final int GROUP_45_CODE_51 = 11571;
  public static final int GROUP_45_CODE_52 = 11572;
  public static final int GROUP_45_CODE_53 = 11573;
  public static final int GROUP_45_CODE_54 = 11574;
  public static final int GROUP_45_CODE_55 = 11575;
  public static final int GROUP_45_CODE_56 = 11576;
  public static final int GROUP_45_CODE_57 = 11577;
  public static final int GROUP_45_CODE_58 = 11578;
  public static final int GROUP_45_CODE_59 = 11579;
  public static final int GROUP_45_CODE_60 = 11580;
  public static final int GROUP_45_CODE_61 = 11581;
  public static final int GROUP_45_CODE_62 = 11582;
  public static final int GROUP_45_CODE_63 = 11583;
  public static final int GROUP_45_CODE_64 = 11584;
  public static final int GROUP_45_CODE_65 = 11585;
  public static final int GROUP_45_CODE_66 = 11586;
  public static final int GROUP_45_CODE_67 = 11587;
  public static final int GROUP_45_CODE_68 = 11588;
  public static final int GROUP_45_CODE_69 = 11589;
  public static final int GROUP_45_CODE_70 = 11590;
  public static final int GROUP_45_CODE_71 = 11591;
  public static final int GROUP_45_CODE_72 = 11592;
  public static final int GROUP_45_CODE_73 = 11593;
  public static final int GROUP_45_CODE_74 = 11594;
  public static final int GROUP_45_CODE_75 = 11595;
  public static final int GROUP_45_CODE_76 = 11596;
  public static final int GROUP_45_CODE_77 = 11597;
  public static final int GROUP_45_CODE_78 = 11598;
  public static final int GROUP_45_CODE_79 = 11599;
  public static final int GROUP_45_CODE_80 = 11600;
  public static final int GROUP_45_CODE_81 = 11601;
  public static final int GROUP_45_CODE_82 = 11602;
  public static final int GROUP_45_CODE_83 = 11603;
  public static final int GROUP_45_CODE_84 = 11604;
  public static final int GROUP_45_CODE_85 = 11605;
  public static final int GROUP_45_CODE_86 = 11606;
  public static final int GROUP_45_CODE_87 = 11607;
  public static final int GROUP_45_CODE_88 = 11608;
  public static final int GROUP_45_CODE_89 = 11609;
  public static final int GROUP_45_CODE_90 = 11610;
  public static final int GROUP_45_CODE_91 = 11611;
  public static final int GROUP_45_CODE_92 = 11612;
  /**
   * Ninety-three codes span 11520 to 11520 + 92 = 11612; even the largest group uses only 93 of
   * the 256 slots before the next base, 11776.
   */
  public static final int GROUP_45_COUNT = 93;
  /**
   * Group 46 starts at 46 × 256 = 11776; its two codes are 11776 and 11777.
   */
  public static final int GROUP_46_BASE = 11776;
  public static final int GROUP_46_CODE_0 = 11776;
  public static final int GROUP_46_CODE_1 = 11777;
  public static final int GROUP_46_COUNT = 2;
  /**
   * Group 47 starts at 47 × 256 = 12032 with three unnamed codes, which by base plus index would
   * span 12032 to 12034.
   */
  public static final int GROUP_47_BASE = 12032;
  public static final int GROUP_47_COUNT = 3;
  /**
   * Group 48 starts at 48 × 256 = 12288, which is 0x3000, with two unnamed codes, 12288 and 12289.
   */
  public static final int GROUP_48_BASE = 12288;
  public static final int GROUP_48_COUNT = 2;
  /**
   * Group 49 starts at 49 × 256 = 12544; its eight codes run 12544 to 12551.
   */
  public static final int GROUP_49_BASE = 12544;
  public static final int GROUP_49_CODE_0 = 12544;
  public static final int GROUP_49_CODE_1 = 12545;
  public static final int GROUP_49_CODE_2 = 12546;
  public static final int GROUP_49_CODE_3 = 12547;
  public static final int GROUP_49_CODE_4 = 12548;
  public static final int GROUP_49_CODE_5 = 12549;
  public static final int GROUP_49_CODE_6 = 12550;
  public static final int GROUP_49_CODE_7 = 12551;
  public static final int GROUP_49_COUNT = 8;
  /**
   * Group 50 starts at 50 × 256 = 12800 and declares no names for its codes.
   */
  public static final int GROUP_50_BASE = 12800;
  /**
   * A count of 1 gives a single index, 0, so the only code this group can hold is its base, 12800.
   */
  public static final int GROUP_50_COUNT = 1;
  /**
   * Group 51 starts at 51 × 256 = 13056 with four unnamed codes, which would span 13056 to 13059.
   */
  public static final int GROUP_51_BASE = 13056;
  public static final int GROUP_51_COUNT = 4;
  /**
   * Group 52 starts at 52 × 256 = 13312, which is 0x3400, with four unnamed codes, 13312 to 13315.
   */
  public static final int GROUP_52_BASE = 13312;
  public static final int GROUP_52_COUNT = 4;
  /**
   * Group 53 starts at 53 × 256 = 13568; its four codes run 13568 to 13571.
   */
  public static final int GROUP_53_BASE = 13568;
  public static final int GROUP_53_CODE_0 = 13568;
  public static final int GROUP_53_CODE_1 = 13569;
  public static final int GROUP_53_CODE_2 = 13570;
  public static final int GROUP_53_CODE_3 = 13571;
  public static final int GROUP_53_COUNT = 4;
  /**
   * Group 54 starts at 54 × 256 = 13824; its twenty-one codes run 13824 to 13844, and 13844 −
   * 13824 = 20.
   */
  public static final int GROUP_54_BASE = 13824;
  public static final int GROUP_54_CODE_0 = 13824;
  public static final int GROUP_54_CODE_1 = 13825;
  public static final int GROUP_54_CODE_2 = 13826;
  public static final int GROUP_54_CODE_3 = 13827;
  public static final int GROUP_54_CODE_4 = 13828;
  public static final int GROUP_54_CODE_5 = 13829;
  public static final int GROUP_54_CODE_6 = 13830;
  public static final int GROUP_54_CODE_7 = 13831;
  public static final int GROUP_54_CODE_8 = 13832;
  public static final int GROUP_54_CODE_9 = 13833;
  public static final int GROUP_54_CODE_10 = 13834;
  public static final int GROUP_54_CODE_11 = 13835;
  public static final int GROUP_54_CODE_12 = 13836;
  public static final int GROUP_54_CODE_13 = 13837;
  public static final int GROUP_54_CODE_14 = 13838;
  public static final int GROUP_54_CODE_15 = 13839;
  public static final int GROUP_54_CODE_16 = 13840;
  public static final int GROUP_54_CODE_17 = 13841;
  public static final int GROUP_54_CODE_18 = 13842;
  public static final int GROUP_54_CODE_19 = 13843;
  public static final int GROUP_54_CODE_20 = 13844;
  public static final int GROUP_54_COUNT = 21;
  /**
   * Group 55 starts at 55 × 256 = 14080; its seventeen codes run 14080 to 14096, so 14096 / 256 =
   * 55 with remainder 16.
   */
  public static final int GROUP_55_BASE = 14080;
  public static final int GROUP_55_CODE_0 = 14080;
  public static final int GROUP_55_CODE_1 = 14081;
  public static final int GROUP_55_CODE_2 = 14082;
  public static final int GROUP_55_CODE_3 = 14083;
  public static final int GROUP_55_CODE_4 = 14084;
  public static final int GROUP_55_CODE_5 = 14085;
  public static final int GROUP_55_CODE_6 = 14086;
  public static final int GROUP_55_CODE_7 = 14087;
  public static final int GROUP_55_CODE_8 = 14088;
  public static final int GROUP_55_CODE_9 = 14089;
  public static final int GROUP_55_CODE_10 = 14090;
  public static final int GROUP_55_CODE_11 = 14091;
  public static final int GROUP_55_CODE_12 = 14092;
  public static final int GROUP_55_CODE_13 = 14093;
  public static final int GROUP_55_CODE_14 = 14094;
  public static final int GROUP_55_CODE_15 = 14095;
  public static final int GROUP_55_CODE_16 = 14096;
  public static final int GROUP_55_COUNT = 17;
  /**
   * Group 56 starts at 56 × 256 = 14336, which is 0x3800; its thirteen codes run 14336 to 14348.
   */
  public static final int GROUP_56_BASE = 14336;
  public static final int GROUP_56_CODE_0 = 14336;
  public static final int GROUP_56_CODE_1 = 14337;
  public static final int GROUP_56_CODE_2 = 14338;
  public static final int GROUP_56_CODE_3 = 14339;
  public static final int GROUP_56_CODE_4 = 14340;
  public static final int GROUP_56_CODE_5 = 14341;
  public static final int GROUP_56_CODE_6 = 14342;
  public static final int GROUP_56_CODE_7 = 14343;
  public static final int GROUP_56_CODE_8 = 14344;
  public static final int GROUP_56_CODE_9 = 14345;
  public static final int GROUP_56_CODE_10 = 14346;
  public static final int GROUP_56_CODE_11 = 14347;
  public static final int GROUP_56_CODE_12 = 14348;
  public static final int GROUP_56_COUNT = 13;
  /**
   * Group 57 starts at 57 × 256 = 14592; its five codes run 14592 to 14596.
   */
  public static final int GROUP_57_BASE = 14592;
  public static final int GROUP_57_CODE_0 = 14592;
  public static final int GROUP_57_CODE_1 = 14593;
  public static final int GROUP_57_CODE_2 = 14594;
  public static final int GROUP_57_CODE_3 = 14595;
  public static final int GROUP_57_CODE_4 = 14596;
  public static final int GROUP_57_COUNT = 5;
  /**
   * Group 58 starts at 58 × 256 = 14848; its three codes run 14848 to 14850.
   */
  public static final int GROUP_58_BASE = 14848;
  public static final int GROUP_58_CODE_0 = 14848;
  public static final int GROUP_58_CODE_1 = 14849;
  public static final int GROUP_58_CODE_2 = 14850;
  public static final int GROUP_58_COUNT = 3;
  /**
   * Group 59 starts at 59 × 256 = 15104; its four codes run 15104 to 15107.
   */
  public static final int GROUP_59_BASE = 15104;
  public static final int GROUP_59_CODE_0 = 15104;
  public static final int GROUP_59_CODE_1 = 15105;
  public static final int GROUP_59_CODE_2 = 15106;
  public static final int GROUP_59_CODE_3 = 15107;
  public static final int GROUP_59_COUNT = 4;
  /**
   * Group 60 starts at 60 × 256 = 15360, which is 0x3C00; its six codes run 15360 to 15365.
   */
  public static final int GROUP_60_BASE = 15360;
  public static final int GROUP_60_CODE_0 = 15360;
  public static final int GROUP_60_CODE_1 = 15361;
  public static final int GROUP_60_CODE_2 = 15362;
  public static final int GROUP_60_CODE_3 = 15363;
  public static final int GROUP_60_CODE_4 = 15364;
  public static final int GROUP_60_CODE_5 = 15365;
  public static final int GROUP_60_COUNT = 6;
  /**
   * Group 61 starts at 61 × 256 = 15616; its two codes are 15616 and 15617.
   */
  public static final int GROUP_61_BASE = 15616;
  public static final int GROUP_61_CODE_0 = 15616;
  public static final int GROUP_61_CODE_1 = 15617;
  public static final int GROUP_61_COUNT = 2;
  /**
   * Group 62 starts at 62 × 256 = 15872; its nine codes run 15872 to 15880, and 15880 % 256 = 8.
   */
  public static final int GROUP_62_BASE = 15872;
  public static final int GROUP_62_CODE_0 = 15872;
  public static final int GROUP_62_CODE_1 = 15873;
  public static final int GROUP_62_CODE_2 = 15874;
  public static final int GROUP_62_CODE_3 = 15875;
  public static final int GROUP_62_CODE_4 = 15876;
  public static final int GROUP_62_CODE_5 = 15877;
  public static final int GROUP_62_CODE_6 = 15878;
  public static final int GROUP_62_CODE_7 = 15879;
  public static final int GROUP_62_CODE_8 = 15880;
  public static final int GROUP_62_COUNT = 9;
  /**
   * Group 63 starts at 63 × 256 = 16128; its two codes are 16128 and 16129.
   */
  public static final int GROUP_63_BASE = 16128;
  public static final int GROUP_63_CODE_0 = 16128;
  public static final int GROUP_63_CODE_1 = 16129;
  public static final int GROUP_63_COUNT = 2;
  /**
   * Group 64 starts at 64 × 256 = 16384, which is 0x4000; its four codes run 16384 to 16387.
   */
  public static final int GROUP_64_BASE = 16384;
  public static final int GROUP_64_CODE_0 = 16384;
  public static final int GROUP_64_CODE_1 = 16385;
  public static final int GROUP_64_CODE_2 = 16386;
  public static final int GROUP_64_CODE_3 = 16387;
  public static final int GROUP_64_COUNT = 4;
  /**
   * Group 65 starts at 65 × 256 = 16640; its ten codes run 16640 to 16649.
   */
  public static final int GROUP_65_BASE = 16640;
  public static final int GROUP_65_CODE_0 = 16640;
  public static final int GROUP_65_CODE_1 = 16641;
  public static final int GROUP_65_CODE_2 = 16642;
  public static final int GROUP_65_CODE_3 = 16643;
  public static final int GROUP_65_CODE_4 = 16644;
  public static final int GROUP_65_CODE_5 = 16645;
  public static final int GROUP_65_CODE_6 = 16646;
  public static final int GROUP_65_CODE_7 = 16647;
  public static final int GROUP_65_CODE_8 = 16648;
  public static final int GROUP_65_CODE_9 = 16649;
  public static final int GROUP_65_COUNT = 10;
  /**
   * Group 66 starts at 66 × 256 = 16896; its five codes run 16896 to 16900, and 16900 − 16896 = 4.
   */
  public static final int GROUP_66_BASE = 16896;
  public static final int GROUP_66_CODE_0 = 16896;
  public static final int GROUP_66_CODE_1 = 16897;
  public static final int GROUP_66_CODE_2 = 16898;
  public static final int GROUP_66_CODE_3 = 16899;
  public static final int GROUP_66_CODE_4 = 16900;
  public static final int GROUP_66_COUNT = 5;
  /**
   * Group 67 starts at 67 × 256 = 17152; its five codes run 17152 to 17156.
   */
  public static final int GROUP_67_BASE = 17152;
  public static final int GROUP_67_CODE_0 = 17152;
  public static final int GROUP_67_CODE_1 = 17153;
  public static final int GROUP_67_CODE_2 = 17154;
  public static final int GROUP_67_CODE_3 = 17155;
  public static final int GROUP_67_CODE_4 = 17156;
  public static final int GROUP_67_COUNT = 5;
  /**
   * Group 68 starts at 68 × 256 = 17408, which is 0x4400; its seven codes run 17408 to 17414.
   */
  public static final int GROUP_68_BASE = 17408;
  public static final int GROUP_68_CODE_0 = 17408;
  public static final int GROUP_68_CODE_1 = 17409;
  public static final int GROUP_68_CODE_2 = 17410;
  public static final int GROUP_68_CODE_3 = 17411;
  public static final int GROUP_68_CODE_4 = 17412;
  public static final int GROUP_68_CODE_5 = 17413;
  public static final int GROUP_68_CODE_6 = 17414;
  public static final int GROUP_68_COUNT = 7;
  /**
   * Group 69 starts at 69 × 256 = 17664; its seven codes run 17664 to 17670.
   */
  public static final int GROUP_69_BASE = 17664;
  public static final int GROUP_69_CODE_0 = 17664;
  public static final int GROUP_69_CODE_1 = 17665;
  public static final int GROUP_69_CODE_2 = 17666;
  public static final int GROUP_69_CODE_3 = 17667;
  public static final int GROUP_69_CODE_4 = 17668;
  public static final int GROUP_69_CODE_5 = 17669;
  public static final int GROUP_69_CODE_6 = 17670;
  public static final int GROUP_69_COUNT = 7;
  /**
   * Group 70 starts at 70 × 256 = 17920; its four codes run 17920 to 17923.
   */
  public static final int GROUP_70_BASE = 17920;
  public static final int GROUP_70_CODE_0 = 17920;
  public static final int GROUP_70_CODE_1 = 17921;
  public static final int GROUP_70_CODE_2 = 17922;
  public static final int GROUP_70_CODE_3 = 17923;
  public static final int GROUP_70_COUNT = 4;
  /**
   * Group 71 starts at 71 × 256 = 18176; its four codes run 18176 to 18179, so 18179 / 256 = 71
   * with remainder 3.
   */
  public static final int GROUP_71_BASE = 18176;
  public static final int GROUP_71_CODE_0 = 18176;
  public static final int GROUP_71_CODE_1 = 18177;
  public static final int GROUP_71_CODE_2 = 18178;
  public static final int GROUP_71_CODE_3 = 18179;
  public static final int GROUP_71_COUNT = 4;
  /**
   * Group 72 starts at 72 × 256 = 18432, which is 0x4800; its three codes run 18432 to 18434.
   */
  public static final int GROUP_72_BASE = 18432;
  public static final int GROUP_72_CODE_0 = 18432;
  public static final int GROUP_72_CODE_1 = 18433;
  public static final int GROUP_72_CODE_2 = 18434;
  public static final int GROUP_72_COUNT = 3;
  /**
   * Group 73 starts at 73 × 256 = 18688; its nine codes run 18688 to 18696.
   */
  public static final int GROUP_73_BASE = 18688;
  public static final int GROUP_73_CODE_0 = 18688;
  public static final int GROUP_73_CODE_1 = 18689;
  public static final int GROUP_73_CODE_2 = 18690;
  public static final int GROUP_73_CODE_3 = 18691;
  public static final int GROUP_73_CODE_4 = 18692;
  public static final int GROUP_73_CODE_5 = 18693;
  public static final int GROUP_73_CODE_6 = 18694;
  public static final int GROUP_73_CODE_7 = 18695;
  public static final int GROUP_73_CODE_8 = 18696;
  public static final int GROUP_73_COUNT = 9;
  /**
   * Group 74 starts at 74 × 256 = 18944; its nine codes run 18944 to 18952, and 18952 − 18944 = 8.
   */
  public static final int GROUP_74_BASE = 18944;
  public static final int GROUP_74_CODE_0 = 18944;
  public static final int GROUP_74_CODE_1 = 18945;
  public static final int GROUP_74_CODE_2 = 18946;
  public static final int GROUP_74_CODE_3 = 18947;
  public static final int GROUP_74_CODE_4 = 18948;
  public static final int GROUP_74_CODE_5 = 18949;
  public static final int GROUP_74_CODE_6 = 18950;
  public static final int GROUP_74_CODE_7 = 18951;
  public static final int GROUP_74_CODE_8 = 18952;
  public static final int GROUP_74_COUNT = 9;
  /**
   * Group 75 starts at 75 × 256 = 19200; its nineteen codes run 19200 to 19218.
   */
  public static final int GROUP_75_BASE = 19200;
  public static final int GROUP_75_CODE_0 = 19200;
  public static final int GROUP_75_CODE_1 = 19201;
  public static final int GROUP_75_CODE_2 = 19202;
  public static final int GROUP_75_CODE_3 = 19203;
  public static final int GROUP_75_CODE_4 = 19204;
  public static final int GROUP_75_CODE_5 = 19205;
  public static final int GROUP_75_CODE_6 = 19206;
  public static final int GROUP_75_CODE_7 = 19207;
  public static final int GROUP_75_CODE_8 = 19208;
  public static final int GROUP_75_CODE_9 = 19209;
  public static final int GROUP_75_CODE_10 = 19210;
  public static final int GROUP_75_CODE_11 = 19211;
  public static final int GROUP_75_CODE_12 = 19212;
  public static final int GROUP_75_CODE_13 = 19213;
  public static final int GROUP_75_CODE_14 = 19214;
  public static final int GROUP_75_CODE_15 = 19215;
  public static final int GROUP_75_CODE_16 = 19216;
  public static final int GROUP_75_CODE_17 = 19217;
  public static final int GROUP_75_CODE_18 = 19218;
  public static final int GROUP_75_COUNT = 19;
  /**
   * Group 76 starts at 76 × 256 = 19456, which is 0x4C00; its four codes run 19456 to 19459.
   */
  public static final int GROUP_76_BASE = 19456;
  public static final int GROUP_76_CODE_0 = 19456;
  public static final int GROUP_76_CODE_1 = 19457;
  public static final int GROUP_76_CODE_2 = 19458;
  public static final int GROUP_76_CODE_3 = 19459;
  public static final int GROUP_76_COUNT = 4;
  /**
   * Group 77 starts at 77 × 256 = 19712; its eight codes run 19712 to 19719.
   */
  public static final int GROUP_77_BASE = 19712;
  public static final int GROUP_77_CODE_0 = 19712;
  public static final int GROUP_77_CODE_1 = 19713;
  public static final int GROUP_77_CODE_2 = 19714;
  public static final int GROUP_77_CODE_3 = 19715;
  public static final int GROUP_77_CODE_4 = 19716;
  public static final int GROUP_77_CODE_5 = 19717;
  public static final int GROUP_77_CODE_6 = 19718;
  public static final int GROUP_77_CODE_7 = 19719;
  public static final int GROUP_77_COUNT = 8;
  /**
   * Group 78 starts at 78 × 256 = 19968; its six codes run 19968 to 19973, and 19973 % 256 = 5.
   */
  public static final int GROUP_78_BASE = 19968;
  public static final int GROUP_78_CODE_0 = 19968;
  public static final int GROUP_78_CODE_1 = 19969;
  public static final int GROUP_78_CODE_2 = 19970;
  public static final int GROUP_78_CODE_3 = 19971;
  public static final int GROUP_78_CODE_4 = 19972;
  public static final int GROUP_78_CODE_5 = 19973;
  public static final int GROUP_78_COUNT = 6;
  /**
   * Group 79 starts at 79 × 256 = 20224; its five codes run 20224 to 20228.
   */
  public static final int GROUP_79_BASE = 20224;
  public static final int GROUP_79_CODE_0 = 20224;
  public static final int GROUP_79_CODE_1 = 20225;
  public static final int GROUP_79_CODE_2 = 20226;
  public static final int GROUP_79_CODE_3 = 20227;
  public static final int GROUP_79_CODE_4 = 20228;
  public static final int GROUP_79_COUNT = 5;
  /**
   * Group 80 starts at 80 × 256 = 20480, which is 0x5000; its six codes run 20480 to 20485.
   */
  public static final int GROUP_80_BASE = 20480;
  public static final int GROUP_80_CODE_0 = 20480;
  public static final int GROUP_80_CODE_1 = 20481;
  public static final int GROUP_80_CODE_2 = 20482;
  public static final int GROUP_80_CODE_3 = 20483;
  public static final int GROUP_80_CODE_4 = 20484;
  public static final int GROUP_80_CODE_5 = 20485;
  public static final int GROUP_80_COUNT = 6;
  /**
   * Group 81 starts at 81 × 256 = 20736; its named codes run from here up to index 35.
   */
  public static final int GROUP_81_BASE = 20736;
  public static final int GROUP_81_CODE_0 = 20736;
  public static final int GROUP_81_CODE_1 = 20737;
  public static final int GROUP_81_CODE_2 = 20738;
  public static final int GROUP_81_CODE_3 = 20739;
  public static final int GROUP_81_CODE_4 = 20740;
  public static final int GROUP_81_CODE_5 = 20741;
  public static final int GROUP_81_CODE_6 = 20742;
  public static final int GROUP_81_CODE_7 = 20743;
  public static final int GROUP_81_CODE_8 = 20744;
  public static final int GROUP_81_CODE_9 = 20745;
  public static final int GROUP_81_CODE_10 = 20746;
  public static final int GROUP_81_CODE_11 = 20747;
  public static final int GROUP_81_CODE_12 = 20748;
  public static final int GROUP_81_CODE_13 = 20749;
  public static final int GROUP_81_CODE_14 = 20750;
  public static final int GROUP_81_CODE_15 = 20751;
  public static final int GROUP_81_CODE_16 = 20752;
  public static final int GROUP_81_CODE_17 = 20753;
  public static final int GROUP_81_CODE_18 = 20754;
  public static final int GROUP_81_CODE_19 = 20755;
  public static final int GROUP_81_CODE_20 = 20756;
  public static final int GROUP_81_CODE_21 = 20757;
  public static final int GROUP_81_CODE_22 = 20758;
  public static final int GROUP_81_CODE_23 = 20759;
  public static final int GROUP_81_CODE_24 = 20760;
  public static final int GROUP_81_CODE_25 = 20761;
  public static final int GROUP_81_CODE_26 = 20762;
  public static final int GROUP_81_CODE_27 = 20763;
  public static final int GROUP_81_CODE_28 = 20764;
  public static final int GROUP_81_CODE_29 = 20765;
  public static final int GROUP_81_CODE_30 = 20766;
  public static final int GROUP_81_CODE_31 = 20767;
  public static final int GROUP_81_CODE_32 = 20768;
  public static final int GROUP_81_CODE_33 = 20769;
  public static final int GROUP_81_CODE_34 = 20770;
  public static final int GROUP_81_CODE_35 = 20771;
  /**
   * Thirty-six codes span 20736 to 20736 + 35 = 20771, which matches GROUP_81_CODE_35 above.
   */
  public static final int GROUP_81_COUNT = 36;
  /**
   * Group 82 starts at 82 × 256 = 20992; its named codes run from here up to index 33.
   */
  public static final int GROUP_82_BASE = 20992;
  public static final int GROUP_82_CODE_0 = 20992;
  public static final int GROUP_82_CODE_1 = 20993;
  public static final int GROUP_82_CODE_2 = 20994;
  public static final int GROUP_82_CODE_3 = 20995;
  public static final int GROUP_82_CODE_4 = 20996;
  public static final int GROUP_82_CODE_5 = 20997;
  public static final int GROUP_82_CODE_6 = 20998;
  public static final int GROUP_82_CODE_7 = 20999;
  public static final int GROUP_82_CODE_8 = 21000;
  public static final int GROUP_82_CODE_9 = 21001;
  public static final int GROUP_82_CODE_10 = 21002;
  public static final int GROUP_82_CODE_11 = 21003;
  public static final int GROUP_82_CODE_12 = 21004;
  public static final int GROUP_82_CODE_13 = 21005;
  public static final int GROUP_82_CODE_14 = 21006;
  public static final int GROUP_82_CODE_15 = 21007;
  public static final int GROUP_82_CODE_16 = 21008;
  public static final int GROUP_82_CODE_17 = 21009;
  public static final int GROUP_82_CODE_18 = 21010;
  public static final int GROUP_82_CODE_19 = 21011;
  public static final int GROUP_82_CODE_20 = 21012;
  public static final int GROUP_82_CODE_21 = 21013;
  public static final int GROUP_82_CODE_22 = 21014;
  public static final int GROUP_82_CODE_23 = 21015;
  public static final int GROUP_82_CODE_24 = 21016;
  public static final int GROUP_82_CODE_25 = 21017;
  public static final int GROUP_82_CODE_26 = 21018;
  public static final int GROUP_82_CODE_27 = 21019;
  public static final int GROUP_82_CODE_28 = 21020;
  public static final int GROUP_82_CODE_29 = 21021;
  public static final int GROUP_82_CODE_30 = 21022;
  public static final int GROUP_82_CODE_31 = 21023;
  public static final int GROUP_82_CODE_32 = 21024;
  public static final int GROUP_82_CODE_33 = 21025;
  /**
   * Thirty-four codes span 20992 to 21025, and 21025 − 20992 = 33 is the last index.
   */
  public static final int GROUP_82_COUNT = 34;
  /**
   * Group 83 starts at 83 × 256 = 21248; its named codes run from here up to index 31.
   */
  public static final int GROUP_83_BASE = 21248;
  public static final int GROUP_83_CODE_0 = 21248;
  public static final int GROUP_83_CODE_1 = 21249;
  public static final int GROUP_83_CODE_2 = 21250;
  public static final int GROUP_83_CODE_3 = 21251;
  public static final int GROUP_83_CODE_4 = 21252;
  public static final int GROUP_83_CODE_5 = 21253;
  public static final int GROUP_83_CODE_6 = 21254;
  public static final int GROUP_83_CODE_7 = 21255;
  public static final int GROUP_83_CODE_8 = 21256;
  public static final int GROUP_83_CODE_9 = 21257;
  public static final int GROUP_83_CODE_10 = 21258;
  public static final int GROUP_83_CODE_11 = 21259;
  public static final int GROUP_83_CODE_12 = 21260;
  public static final int GROUP_83_CODE_13 = 21261;
  public static final int GROUP_83_CODE_14 = 21262;
  public static final int GROUP_83_CODE_15 = 21263;
  public static final int GROUP_83_CODE_16 = 21264;
  public static final int GROUP_83_CODE_17 = 21265;
  public static final int GROUP_83_CODE_18 = 21266;
  public static final int GROUP_83_CODE_19 = 21267;
  public static final int GROUP_83_CODE_20 = 21268;
  public static final int GROUP_83_CODE_21 = 21269;
  public static final int GROUP_83_CODE_22 = 21270;
  public static final int GROUP_83_CODE_23 = 21271;
  public static final int GROUP_83_CODE_24 = 21272;
  public static final int GROUP_83_CODE_25 = 21273;
  public static final int GROUP_83_CODE_26 = 21274;
  public static final int GROUP_83_CODE_27 = 21275;
  public static final int GROUP_83_CODE_28 = 21276;
  public static final int GROUP_83_CODE_29 = 21277;
  public static final int GROUP_83_CODE_30 = 21278;
  public static final int GROUP_83_CODE_31 = 21279;
  /**
   * Thirty-two codes span 21248 to 21279, and 21279 % 256 = 31 recovers the last index.
   */
  public static final int GROUP_83_COUNT = 32;
  /**
   * Group 84 starts at 84 × 256 = 21504, which is 0x5400; its eight codes run 21504 to 21511.
   */
  public static final int GROUP_84_BASE = 21504;
  public static final int GROUP_84_CODE_0 = 21504;
  public static final int GROUP_84_CODE_1 = 21505;
  public static final int GROUP_84_CODE_2 = 21506;
  public static final int GROUP_84_CODE_3 = 21507;
  public static final int GROUP_84_CODE_4 = 21508;
  public static final int GROUP_84_CODE_5 = 21509;
  public static final int GROUP_84_CODE_6 = 21510;
  public static final int GROUP_84_CODE_7 = 21511;
  public static final int GROUP_84_COUNT = 8;
  /**
   * Group 85 starts at 85 × 256 = 21760; its two codes are 21760 and 21761.
   */
  public static final int GROUP_85_BASE = 21760;
  public static final int GROUP_85_CODE_0 = 21760;
  public static final int GROUP_85_CODE_1 = 21761;
  public static final int GROUP_85_COUNT = 2;
  /**
   * Group 86 starts at 86 × 256 = 22016; its two codes are 22016 and 22017.
   */
  public static final int GROUP_86_BASE = 22016;
  public static final int GROUP_86_CODE_0 = 22016;
  public static final int GROUP_86_CODE_1 = 22017;
  public static final int GROUP_86_COUNT = 2;
  /**
   * Group 87 starts at 87 × 256 = 22272; its six codes run 22272 to 22277.
   */
  public static final int GROUP_87_BASE = 22272;
  public static final int GROUP_87_CODE_0 = 22272;
  public static final int GROUP_87_CODE_1 = 22273;
  public static final int GROUP_87_CODE_2 = 22274;
  public static final int GROUP_87_CODE_3 = 22275;
  public static final int GROUP_87_CODE_4 = 22276;
  public static final int GROUP_87_CODE_5 = 22277;
  public static final int GROUP_87_COUNT = 6;
  /**
   * Group 88 starts at 88 × 256 = 22528, which is 0x5800; its four codes run 22528 to 22531.
   */
  public static final int GROUP_88_BASE = 22528;
  public static final int GROUP_88_CODE_0 = 22528;
  public static final int GROUP_88_CODE_1 = 22529;
  public static final int GROUP_88_CODE_2 = 22530;
  public static final int GROUP_88_CODE_3 = 22531;
  public static final int GROUP_88_COUNT = 4;
  /**
   * Group 89 starts at 89 × 256 = 22784 and is the last group; its five codes run 22784 to 22788.
   */
  public static final int GROUP_89_BASE = 22784;
  public static final int GROUP_89_CODE_0 = 22784;
  public static final int GROUP_89_CODE_1 = 22785;
  public static final int GROUP_89_CODE_2 = 22786;
  public static final int GROUP_89_CODE_3 = 22787;
  public static final int GROUP_89_CODE_4 = 22788;
  /**
   * The highest declared code is therefore 22788, which is 89 × 256 + 4, so a new group 90 would
   * start at 90 × 256 = 23040 without clashing with any existing value.
   */
  public static final int GROUP_89_COUNT = 5;
}
