/*
 * Holds the web addresses of the animated GIF exercise illustrations as public static strings, one
 * field per image, all in the same upload directory on one host. Nothing here builds or looks up
 * an address: callers read a field by its name, so adding an image means adding a field and naming
 * it wherever the image is shown. There are two numbering series: a plain series whose field
 * suffix matches an est_ file stem, and a Z series whose suffix matches a z file stem. No field
 * depends on another, so the order of the declarations has no effect on their values.
 */
package app.keys;

/**
 * The class has only static fields and no methods, so callers use it without creating an instance.
 * The fields are not final, so they are not compile-time constants: each read fetches the current
 * value at run time, and an assignment from any class changes the address that every later reader
 * gets.
 */
public class ExerciseImages {
    /**
     * The field suffix is the file number, so exerciseImage11 resolves to est_11.gif. This block
     * interleaves 11 to 27 with 63 to 79 and pairs n with n+52 (11 with 63, 27 with 79). A field's
     * neighbour in the source is therefore not its numeric neighbour, so find fields by name
     * rather than by position.
     */
    public static String exerciseImage11 = "https://cdn.example/wp-content/uploads/2023/11/est_11.gif";
    public static String exerciseImage63 = "https://cdn.example/wp-content/uploads/2023/11/est_63.gif";
    public static String exerciseImage12 = "https://cdn.example/wp-content/uploads/2023/11/est_12.gif";
    public static String exerciseImage64 = "https://cdn.example/wp-content/uploads/2023/11/est_64.gif";
    public static String exerciseImage13 = "https://cdn.example/wp-content/uploads/2023/11/est_13.gif";
    public static String exerciseImage65 = "https://cdn.example/wp-content/uploads/2023/11/est_65.gif";
    public static String exerciseImage14 = "https://cdn.example/wp-content/uploads/2023/11/est_14.gif";
    public static String exerciseImage66 = "https://cdn.example/wp-content/uploads/2023/11/est_66.gif";
    public static String exerciseImage15 = "https://cdn.example/wp-content/uploads/2023/11/est_15.gif";
    public static String exerciseImage67 = "https://cdn.example/wp-content/uploads/2023/11/est_67.gif";
    public static String exerciseImage16 = "https://cdn.example/wp-content/uploads/2023/11/est_16.gif";
    public static String exerciseImage68 = "https://cdn.example/wp-content/uploads/2023/11/est_68.gif";
    public static String exerciseImage17 = "https://cdn.example/wp-content/uploads/2023/11/est_17.gif";
    public static String exerciseImage69 = "https://cdn.example/wp-content/uploads/2023/11/est_69.gif";
    public static String exerciseImage18 = "https://cdn.example/wp-content/uploads/2023/11/est_18.gif";
    public static String exerciseImage70 = "https://cdn.example/wp-content/uploads/2023/11/est_70.gif";
    public static String exerciseImage19 = "https://cdn.example/wp-content/uploads/2023/11/est_19.gif";
    public static String exerciseImage71 = "https://cdn.example/wp-content/uploads/2023/11/est_71.gif";
    public static String exerciseImage20 = "https://cdn.example/wp-content/uploads/2023/11/est_20.gif";
    public static String exerciseImage72 = "https://cdn.example/wp-content/uploads/2023/11/est_72.gif";
    public static String exerciseImage21 = "https://cdn.example/wp-content/uploads/2023/11/est_21.gif";
    public static String exerciseImage73 = "https://cdn.example/wp-content/uploads/2023/11/est_73.gif";
    public static String exerciseImage22 = "https://cdn.example/wp-content/uploads/2023/11/est_22.gif";
    public static String exerciseImage74 = "https://cdn.example/wp-content/uploads/2023/11/est_74.gif";
    public static String exerciseImage23 = "https://cdn.example/wp-content/uploads/2023/11/est_23.gif";
    public static String exerciseImage75 = "https://cdn.example/wp-content/uploads/2023/11/est_75.gif";
    public static String exerciseImage24 = "https://cdn.example/wp-content/uploads/2023/11/est_24.gif";
    public static String exerciseImage76 = "https://cdn.example/wp-content/uploads/2023/11/est_76.gif";
    public static String exerciseImage25 = "https://cdn.example/wp-content/uploads/2023/11/est_25.gif";
    public static String exerciseImage77 = "https://cdn.example/wp-content/uploads/2023/11/est_77.gif";
    public static String exerciseImage26 = "https://cdn.example/wp-content/uploads/2023/11/est_26.gif";
    public static String exerciseImage78 = "https://cdn.example/wp-content/uploads/2023/11/est_78.gif";
    public static String exerciseImage27 = "https://cdn.example/wp-content/uploads/2023/11/est_27.gif";
    public static String exerciseImage79 = "https://cdn.example/wp-content/uploads/2023/11/est_79.gif";
    /**
     * From 28 to 36 the plain series runs in numeric order with no partner field. Across the whole
     * class the plain series covers each number from 01 to 79 exactly once, 79 fields in all.
     */
    public static String exerciseImage28 = "https://cdn.example/wp-content/uploads/2023/11/est_28.gif";
    public static String exerciseImage29 = "https://cdn.example/wp-content/uploads/2023/11/est_29.gif";
    public static String exerciseImage30 = "https://cdn.example/wp-content/uploads/2023/11/est_30.gif";
    public static String exerciseImage31 = "https://cdn.example/wp-content/uploads/2023/11/est_31.gif";
    public static String exerciseImage32 = "https://cdn.example/wp-content/uploads/2023/11/est_32.gif";
    public static String exerciseImage33 = "https://cdn.example/wp-content/uploads/2023/11/est_33.gif";
    public static String exerciseImage34 = "https://cdn.example/wp-content/uploads/2023/11/est_34.gif";
    public static String exerciseImage35 = "https://cdn.example/wp-content/uploads/2023/11/est_35.gif";
    public static String exerciseImage36 = "https://cdn.example/wp-content/uploads/2023/11/est_36.gif";
    /**
     * The Z series starts here and is interleaved with plain fields 37 to 52. Its names put a
     * capital Z before the number, while the file stem uses a lowercase z and no est_ prefix, so
     * exerciseImageZ02 resolves to z02.gif and not est_02.gif. It has 16 fields numbered from 02
     * to 105 with gaps, so a number such as Z07 has no field at all.
     */
    public static String exerciseImageZ02 = "https://cdn.example/wp-content/uploads/2023/11/z02.gif";
    public static String exerciseImage37 = "https://cdn.example/wp-content/uploads/2023/11/est_37.gif";
    public static String exerciseImageZ03 = "https://cdn.example/wp-content/uploads/2023/11/z03.gif";
    public static String exerciseImage38 = "https://cdn.example/wp-content/uploads/2023/11/est_38.gif";
    public static String exerciseImageZ04 = "https://cdn.example/wp-content/uploads/2023/11/z04.gif";
    public static String exerciseImage39 = "https://cdn.example/wp-content/uploads/2023/11/est_39.gif";
    public static String exerciseImageZ05 = "https://cdn.example/wp-content/uploads/2023/11/z05.gif";
    public static String exerciseImage40 = "https://cdn.example/wp-content/uploads/2023/11/est_40.gif";
    public static String exerciseImageZ06 = "https://cdn.example/wp-content/uploads/2023/11/z06.gif";
    public static String exerciseImage41 = "https://cdn.example/wp-content/uploads/2023/11/est_41.gif";
    public static String exerciseImageZ11 = "https://cdn.example/wp-content/uploads/2023/11/z11.gif";
    public static String exerciseImage42 = "https://cdn.example/wp-content/uploads/2023/11/est_42.gif";
    public static String exerciseImageZ15 = "https://cdn.example/wp-content/uploads/2023/11/z15.gif";
    public static String exerciseImage43 = "https://cdn.example/wp-content/uploads/2023/11/est_43.gif";
    public static String exerciseImageZ18 = "https://cdn.example/wp-content/uploads/2023/11/z18.gif";
    public static String exerciseImage44 = "https://cdn.example/wp-content/uploads/2023/11/est_44.gif";
    public static String exerciseImageZ33 = "https://cdn.example/wp-content/uploads/2023/11/z33.gif";
    public static String exerciseImage45 = "https://cdn.example/wp-content/uploads/2023/11/est_45.gif";
    public static String exerciseImageZ38 = "https://cdn.example/wp-content/uploads/2023/11/z38.gif";
    public static String exerciseImage46 = "https://cdn.example/wp-content/uploads/2023/11/est_46.gif";
    public static String exerciseImageZ39 = "https://cdn.example/wp-content/uploads/2023/11/z39.gif";
    public static String exerciseImage47 = "https://cdn.example/wp-content/uploads/2023/11/est_47.gif";
    public static String exerciseImageZ40 = "https://cdn.example/wp-content/uploads/2023/11/z40.gif";
    public static String exerciseImage48 = "https://cdn.example/wp-content/uploads/2023/11/est_48.gif";
    public static String exerciseImageZ45 = "https://cdn.example/wp-content/uploads/2023/11/z45.gif";
    public static String exerciseImage49 = "https://cdn.example/wp-content/uploads/2023/11/est_49.gif";
    public static String exerciseImageZ51 = "https://cdn.example/wp-content/uploads/2023/11/z51.gif";
    public static String exerciseImage50 = "https://cdn.example/wp-content/uploads/2023/11/est_50.gif";
    public static String exerciseImageZ78 = "https://cdn.example/wp-content/uploads/2023/11/z78.gif";
    public static String exerciseImage51 = "https://cdn.example/wp-content/uploads/2023/11/est_51.gif";
    /**
     * This is the only three-digit number in either series, and it uses the same digits in the
     * name and the file stem, z105.gif, with no padding.
     */
    public static String exerciseImageZ105 = "https://cdn.example/wp-content/uploads/2023/11/z105.gif";
    public static String exerciseImage52 = "https://cdn.example/wp-content/uploads/2023/11/est_52.gif";


    /**
     * Numbers below 10 carry a leading zero in both the field name and the file stem, so
     * exerciseImage01 resolves to est_01.gif and a reference to exerciseImage1 does not compile.
     * From here 01 to 10 are interleaved with 53 to 62, again pairing n with n+52 (01 with 53, 10
     * with 62).
     */
    public static String exerciseImage01 = "https://cdn.example/wp-content/uploads/2023/11/est_01.gif";
    public static String exerciseImage53 = "https://cdn.example/wp-content/uploads/2023/11/est_53.gif";
    public static String exerciseImage02 = "https://cdn.example/wp-content/uploads/2023/11/est_02.gif";
    public static String exerciseImage54 = "https://cdn.example/wp-content/uploads/2023/11/est_54.gif";
    public static String exerciseImage03 = "https://cdn.example/wp-content/uploads/2023/11/est_03.gif";
    public static String exerciseImage55 = "https://cdn.example/wp-content/uploads/2023/11/est_55.gif";

    public static String exerciseImage04 = "https://cdn.example/wp-content/uploads/2023/11/est_04.gif";
    public static String exerciseImage56 = "https://cdn.example/wp-content/uploads/2023/11/est_56.gif";
    public static String exerciseImage05 = "https://cdn.example/wp-content/uploads/2023/11/est_05.gif";
    public static String exerciseImage57 = "https://cdn.example/wp-content/uploads/2023/11/est_57.gif";
    public static String exerciseImage06 = "https://cdn.example/wp-content/uploads/2023/11/est_06.gif";
    public static String exerciseImage58 = "https://cdn.example/wp-content/uploads/2023/11/est_58.gif";
    public static String exerciseImage07 = "https://cdn.example/wp-content/uploads/2023/11/est_07.gif";
    public static String exerciseImage59 = "https://cdn.example/wp-content/uploads/2023/11/est_59.gif";
    public static String exerciseImage08 = "https://cdn.example/wp-content/uploads/2023/11/est_08.gif";
    public static String exerciseImage60 = "https://cdn.example/wp-content/uploads/2023/11/est_60.gif";
    public static String exerciseImage09 = "https://cdn.example/wp-content/uploads/2023/11/est_09.gif";
    public static String exerciseImage61 = "https://cdn.example/wp-content/uploads/2023/11/est_61.gif";
    /**
     * exerciseImage10 ends the padded run, and with this block the plain series is complete: no
     * earlier field covers any number from 01 to 10 or from 53 to 62.
     */
    public static String exerciseImage10 = "https://cdn.example/wp-content/uploads/2023/11/est_10.gif";
    public static String exerciseImage62 = "https://cdn.example/wp-content/uploads/2023/11/est_62.gif";
}
