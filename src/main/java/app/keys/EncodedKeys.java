/*
 * Holds a fixed table of eleven-character strings as public static fields. The fields form an
 * upper-case run and a lower-case run, with one letter of the alphabet per group. Each letter has
 * one field named after it. Upper-case A through Q and every lower-case letter also have a second
 * field ending in 0. The class has no methods, so other code reads the values straight through the
 * class name. The fields are not final, so any caller can reassign them at run time, and every
 * later reader sees the new value.
 */
package app.keys;

/**
 * Every field is static, so there is one shared copy rather than one per object, and creating an
 * EncodedKeys instance adds nothing. Each value as written uses only letters, digits, underscore
 * and hyphen.
 */
public class EncodedKeys {
    public static String encUpperA = "ervY4lkMtCk";
    public static String encUpperA0 = "J4bK1WX5Sn8";

    public static String encUpperB = "V5vSCrZca9A";
    public static String encUpperB0 = "9NIxbrYrH_M";

    public static String encUpperC = "7e3JrYVCCVI";
    public static String encUpperC0 = "B2yJa7jkdio";

    public static String encUpperD = "xW8eKwn_tbY";
    public static String encUpperD0 = "lYd94d2m5gI";

    public static String encUpperE = "nbjVR-l42RY";
    public static String encUpperE0 = "7miqY1W_ZjU";

    public static String encUpperF = "odv9Dx2dkv0";
    public static String encUpperF0 = "sq0FZ8gnYFQ";

    public static String encUpperG = "F1190s7XwEc";
    public static String encUpperG0 = "0aRbOMZD0CM";

    public static String encUpperH = "pkzm1ktbjrc";
    public static String encUpperH0 = "5TSZyxa5C6E";

    public static String encUpperI = "8iXx4yTqSSU";
    public static String encUpperI0 = "iGh0VLj7-vk";

    public static String encUpperJ = "l_7_rmnNufQ";
    public static String encUpperJ0 = "w6BsylXD_jA";

    public static String encUpperK = "nUxyg0ewsiE";
    public static String encUpperK0 = "8tOrR8wvCLw";

    public static String encUpperL = "eDT5JzUUG2M";
    public static String encUpperL0 = "kxjVfecBkgk";

    public static String encUpperM = "iM2L31xZQzk";
    public static String encUpperM0 = "NUz54yGW9to";

    public static String encUpperN = "lVppBtRRcnA";
    public static String encUpperN0 = "9NuI7mUyGW8";

    public static String encUpperO = "wuLLSJ11SNY";
    public static String encUpperO0 = "bEepjANFN-Y";

    public static String encUpperP = "imkco9_ui6o";
    public static String encUpperP0 = "wQ3E0rmfBlg";

    public static String encUpperQ = "Qb6Ysp9v7Wg";
    public static String encUpperQ0 = "TJdRiQf5Ql4";

    /**
     * Upper-case R through Z each have only the plain field. Unlike A through Q and every
     * lower-case letter, they have no matching field ending in 0.
     */
    public static String encUpperR = "feMf5Sx7Ljo";

    public static String encUpperS = "6jDmgQ3JGwE";

    public static String encUpperT = "O9AK6EPr034";

    public static String encUpperU = "Qhm1gwpuJT8";

    public static String encUpperV = "jNmo8GlcSVI";

    public static String encUpperW = "57qjmNOJnOk";

    public static String encUpperX = "PHLJ1BD58q0";

    public static String encUpperY = "U01a8u2M8yw";

    public static String encUpperZ = "MtL6d-DBt28";

    /**
     * The lower-case run gives every letter from a to z both a plain field and a 0 field, which
     * makes 52 fields here against 43 in the upper-case run.
     */
    public static String encLowerA = "sNKyT22Drak";
    public static String encLowerA0 = "LtVAGRJB0F8";

    public static String encLowerB = "x08sjIS7Q-Y";
    public static String encLowerB0 = "3HSs4HsqyOk";

    public static String encLowerC = "Y7G1Vp_f314";
    public static String encLowerC0 = "gNMPV1MlQ-o";

    public static String encLowerD = "nRtDrd__ibI";
    public static String encLowerD0 = "GvLas8jRofU";

    public static String encLowerE = "setxD5B4_Sk";
    public static String encLowerE0 = "sp28oU5Iiac";

    public static String encLowerF = "FgA3zq0ygXE";
    public static String encLowerF0 = "-5gda_AtYeU";

    public static String encLowerG = "SzlE8B9SV6U";
    public static String encLowerG0 = "gN1D94Ef8ME";

    public static String encLowerH = "2lynchmmi9k";
    public static String encLowerH0 = "CpBV6pFicXs";

    public static String encLowerI = "R4repvKqAmw";
    public static String encLowerI0 = "THWOmmaZbug";

    /**
     * encLowerJ holds the same text as encLowerW0 further down. The two are equal by value but
     * declared separately, so reassigning one leaves the other unchanged.
     */
    public static String encLowerJ = "8XToAM3I8YE";
    public static String encLowerJ0 = "yuGOh58qSu0";

    public static String encLowerK = "GzjEFH4ioqY";
    public static String encLowerK0 = "6yqLkZbxQzc";

    public static String encLowerL = "Mg-fZKe2OuA";
    public static String encLowerL0 = "mAmGvYBPGTQ";

    public static String encLowerM = "Gd_n6VHpwJQ";
    public static String encLowerM0 = "4G_cnf3oEUk";

    public static String encLowerN = "_GCwqq-gKc4";
    public static String encLowerN0 = "DtLXSt0iyjA";

    public static String encLowerO = "P4JLDGwpY1w";
    public static String encLowerO0 = "d5MZ8qV73pU";

    public static String encLowerP = "Yas0kF33MVE";
    public static String encLowerP0 = "1IJZq3W32Dw";

    public static String encLowerQ = "eN2tcXLjP0w";
    public static String encLowerQ0 = "ln7hxwKSUqw";

    public static String encLowerR = "zKWQrkvFf54";
    public static String encLowerR0 = "Xwr91DKy9-k";

    public static String encLowerS = "DZ3IEME3gsA";
    public static String encLowerS0 = "yId9RrCS2aM";

    public static String encLowerT = "ydIw8LBEdWA";
    public static String encLowerT0 = "ab16DE8igYM";

    public static String encLowerU = "ovXTARl9d9w";
    public static String encLowerU0 = "v72avoBpAAE";

    public static String encLowerV = "tY2H-5ohi9Q";
    public static String encLowerV0 = "5zN8G0CuqrY";

    public static String encLowerW = "UVK4SjvDoQY";
    public static String encLowerW0 = "8XToAM3I8YE";

    public static String encLowerX = "uyuu4ur-XpY";
    public static String encLowerX0 = "DpvzSmVCPJ4";

    public static String encLowerY = "Kktue1_MVGs";
    /**
     * encLowerY0 repeats the text of encLowerI in the same way, and the same independence applies
     * if either is reassigned.
     */
    public static String encLowerY0 = "R4repvKqAmw";

    public static String encLowerZ = "qov1p-z9yMs";
    public static String encLowerZ0 = "UcHjuKvs_WY";
}
