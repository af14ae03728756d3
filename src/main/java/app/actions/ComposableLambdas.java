/*
 * Holds one hundred shared i_2 instances as public static final fields of an abstract class that
 * declares nothing else, so the class cannot be instantiated and callers only read its fields.
 * Each field is built from the constant false, an int literal and a new lambda object from one of
 * four classes: ContentFactory, LabelledButtonContent, ChatLabelLambda or ButtonLabelLambda. The
 * int passed to that lambda picks one of its cases. All fields are set once, in declaration order,
 * when the class is first initialised. Reading any one of them, as ComposeBlockLambda does,
 * therefore runs every initializer here.
 */
package app.actions;

import c3.i_2;
import ui.chat.ContentFactory;

// Singleton composable lambdas, each keyed by its group hash.
public abstract class ComposableLambdas {

    /**
     * Every field follows this shape: the boolean is false in all one hundred, followed by an int
     * literal and a lambda created here with new, so no lambda object is shared between two
     * fields.
     */
    public static final i_2 composable001 = new i_2(false, -609782308, new ContentFactory(4));

    /**
     * LabelledButtonContent is used with every index from 0 through 29 exactly once across the
     * fields, though not in index order. Index 6 appears only in the last field, composable100.
     */
    public static final i_2 composable002 = new i_2(false, -764233018, new LabelledButtonContent(2));

    /**
     * ContentFactory covers indices 4 through 29, each once; no field here passes 0, 1, 2 or 3 to
     * it.
     */
    public static final i_2 composable003 = new i_2(false, 923175419, new ContentFactory(17));

    public static final i_2 composable004 = new i_2(false, 981138744, new LabelledButtonContent(14));

    /**
     * ChatLabelLambda always receives (byte) 0 as its second argument in this class, and its first
     * arguments 0 through 26 are each used once.
     */
    public static final i_2 composable005 = new i_2(false, -726971374, new ChatLabelLambda(3, (byte) 0));

    public static final i_2 composable006 = new i_2(false, 241887868, new LabelledButtonContent(26));

    /**
     * ButtonLabelLambda takes indices 0 through 16, each once, making it the smallest of the four
     * groups with seventeen fields. The groups add up to the hundred fields as 30 + 26 + 27 + 17.
     */
    public static final i_2 composable007 = new i_2(false, -1339200881, new ButtonLabelLambda(2));

    public static final i_2 composable008 = new i_2(false, -1379321928, new ButtonLabelLambda(11));

    public static final i_2 composable009 = new i_2(false, 1198003990, new ChatLabelLambda(25, (byte) 0));

    public static final i_2 composable010 = new i_2(false, 1585194239, new ContentFactory(13));

    public static final i_2 composable011 = new i_2(false, 1345210643, new LabelledButtonContent(13));

    public static final i_2 composable012 = new i_2(false, -399523304, new LabelledButtonContent(17));

    public static final i_2 composable013 = new i_2(false, 1698498835, new LabelledButtonContent(21));

    public static final i_2 composable014 = new i_2(false, 1602110716, new LabelledButtonContent(27));

    public static final i_2 composable015 = new i_2(false, -1415956947, new ButtonLabelLambda(5));

    public static final i_2 composable016 = new i_2(false, 1894557874, new ChatLabelLambda(20, (byte) 0));

    public static final i_2 composable017 = new i_2(false, 1594953109, new ChatLabelLambda(26, (byte) 0));

    public static final i_2 composable018 = new i_2(false, -816076115, new LabelledButtonContent(0));

    /**
     * Read by ComposeBlockLambda case 3 as the lambda argument of b3_2.h, next to a
     * FlagSetterAction built with index 6. Replacing this field's lambda changes what that call
     * receives.
     */
    public static final i_2 composable019 = new i_2(false, -405465749, new LabelledButtonContent(1));

    public static final i_2 composable020 = new i_2(false, 908878790, new ContentFactory(5));

    /**
     * ComposeBlockLambda case 4 passes this field as the sixth argument of p2_2.a, together with a
     * TextFieldUpdater built with index 13.
     */
    public static final i_2 composable021 = new i_2(false, 1929210187, new ContentFactory(6));

    public static final i_2 composable022 = new i_2(false, -1035471239, new LabelledButtonContent(3));

    public static final i_2 composable023 = new i_2(false, -624860873, new LabelledButtonContent(4));

    public static final i_2 composable024 = new i_2(false, 689483666, new ContentFactory(7));

    public static final i_2 composable025 = new i_2(false, -1252694799, new ContentFactory(8));

    public static final i_2 composable026 = new i_2(false, 37886492, new LabelledButtonContent(5));

    public static final i_2 composable027 = new i_2(false, 1267004870, new ContentFactory(9));

    public static final i_2 composable028 = new i_2(false, 1260021710, new LabelledButtonContent(7));

    public static final i_2 composable029 = new i_2(false, -875861492, new LabelledButtonContent(8));

    public static final i_2 composable030 = new i_2(false, -1684361416, new LabelledButtonContent(9));

    public static final i_2 composable031 = new i_2(false, 811635489, new LabelledButtonContent(10));

    public static final i_2 composable032 = new i_2(false, 7220224, new LabelledButtonContent(11));

    public static final i_2 composable033 = new i_2(false, -1590762599, new LabelledButtonContent(12));

    public static final i_2 composable034 = new i_2(false, -27089745, new ContentFactory(10));

    public static final i_2 composable035 = new i_2(false, -1026142648, new ContentFactory(11));

    public static final i_2 composable036 = new i_2(false, -555453958, new ContentFactory(12));

    public static final i_2 composable037 = new i_2(false, -250886493, new ContentFactory(14));

    public static final i_2 composable038 = new i_2(false, -489257279, new ContentFactory(15));

    public static final i_2 composable039 = new i_2(false, 223940640, new ContentFactory(16));

    public static final i_2 composable040 = new i_2(false, 1045548167, new ContentFactory(18));

    public static final i_2 composable041 = new i_2(false, -204576354, new ContentFactory(19));

    public static final i_2 composable042 = new i_2(false, 1503173641, new ContentFactory(20));

    public static final i_2 composable043 = new i_2(false, 1213233350, new ContentFactory(21));

    public static final i_2 composable044 = new i_2(false, 1770476835, new ContentFactory(22));

    public static final i_2 composable045 = new i_2(false, 1521401071, new ContentFactory(23));

    public static final i_2 composable046 = new i_2(false, 161478156, new ContentFactory(24));

    public static final i_2 composable047 = new i_2(false, 596634625, new ContentFactory(25));

    public static final i_2 composable048 = new i_2(false, -291493730, new ContentFactory(26));

    public static final i_2 composable049 = new i_2(false, -467361942, new ContentFactory(27));

    public static final i_2 composable050 = new i_2(false, 739780807, new ContentFactory(28));

    public static final i_2 composable051 = new i_2(false, -670018989, new LabelledButtonContent(15));

    public static final i_2 composable052 = new i_2(false, 1074917998, new LabelledButtonContent(16));

    public static final i_2 composable053 = new i_2(false, -525483984, new ContentFactory(29));

    public static final i_2 composable054 = new i_2(false, 915280359, new ChatLabelLambda(0, (byte) 0));

    public static final i_2 composable055 = new i_2(false, -260054778, new LabelledButtonContent(18));

    public static final i_2 composable056 = new i_2(false, 404430445, new ChatLabelLambda(1, (byte) 0));

    public static final i_2 composable057 = new i_2(false, 1464341924, new ChatLabelLambda(2, (byte) 0));

    public static final i_2 composable058 = new i_2(false, -1705290435, new LabelledButtonContent(19));

    public static final i_2 composable059 = new i_2(false, 34860171, new LabelledButtonContent(20));

    public static final i_2 composable060 = new i_2(false, -1398019645, new ChatLabelLambda(4, (byte) 0));

    public static final i_2 composable061 = new i_2(false, 1014014060, new ChatLabelLambda(5, (byte) 0));

    public static final i_2 composable062 = new i_2(false, 580050379, new ChatLabelLambda(6, (byte) 0));

    public static final i_2 composable063 = new i_2(false, 146086698, new ChatLabelLambda(7, (byte) 0));

    public static final i_2 composable064 = new i_2(false, -287876983, new ChatLabelLambda(8, (byte) 0));

    public static final i_2 composable065 = new i_2(false, 1060620973, new LabelledButtonContent(22));

    public static final i_2 composable066 = new i_2(false, 1184770629, new LabelledButtonContent(23));

    public static final i_2 composable067 = new i_2(false, 1574968351, new LabelledButtonContent(24));

    /**
     * Used by ComposeBlockLambda case 1 as the b3_2.h lambda, alongside a FlagSetterAction built
     * with index 25.
     */
    public static final i_2 composable068 = new i_2(false, 1992857053, new LabelledButtonContent(25));

    public static final i_2 composable069 = new i_2(false, -610055752, new ChatLabelLambda(9, (byte) 0));

    /**
     * Used by ComposeBlockLambda case 2 as the sixth argument of p2_2.a, beside a TextFieldUpdater
     * built with index 29.
     */
    public static final i_2 composable070 = new i_2(false, -1544169027, new ChatLabelLambda(10, (byte) 0));

    public static final i_2 composable071 = new i_2(false, 169142171, new ChatLabelLambda(11, (byte) 0));

    public static final i_2 composable072 = new i_2(false, 342252644, new ChatLabelLambda(12, (byte) 0));

    public static final i_2 composable073 = new i_2(false, -766325004, new LabelledButtonContent(28));

    public static final i_2 composable074 = new i_2(false, -1585681673, new LabelledButtonContent(29));

    /**
     * ButtonLabelLambda indices 0 and 1 first appear here, well below the fields that use indices
     * 2, 11 and 5, so a field's position says nothing about its index.
     */
    public static final i_2 composable075 = new i_2(false, 1111074569, new ButtonLabelLambda(0));

    public static final i_2 composable076 = new i_2(false, 1846940763, new ButtonLabelLambda(1));

    public static final i_2 composable077 = new i_2(false, 1969017219, new ChatLabelLambda(13, (byte) 0));

    public static final i_2 composable078 = new i_2(false, 1224186050, new ChatLabelLambda(14, (byte) 0));

    public static final i_2 composable079 = new i_2(false, -1363997875, new ChatLabelLambda(15, (byte) 0));

    public static final i_2 composable080 = new i_2(false, 417907890, new ButtonLabelLambda(3));

    public static final i_2 composable081 = new i_2(false, 905842203, new ButtonLabelLambda(4));

    public static final i_2 composable082 = new i_2(false, 17804666, new ButtonLabelLambda(6));

    public static final i_2 composable083 = new i_2(false, 7809356, new ButtonLabelLambda(7));

    public static final i_2 composable084 = new i_2(false, -1158213999, new ChatLabelLambda(16, (byte) 0));

    public static final i_2 composable085 = new i_2(false, -544226590, new ChatLabelLambda(17, (byte) 0));

    /**
     * Used by ComposeBlockLambda case 0 as the b3_2.h lambda, together with a FlagSetterAction
     * built with index 14.
     */
    public static final i_2 composable086 = new i_2(false, 225536499, new ButtonLabelLambda(8));

    public static final i_2 composable087 = new i_2(false, -982912990, new ButtonLabelLambda(9));

    public static final i_2 composable088 = new i_2(false, -851457162, new ChatLabelLambda(18, (byte) 0));

    public static final i_2 composable089 = new i_2(false, 1748284211, new ButtonLabelLambda(10));

    public static final i_2 composable090 = new i_2(false, 1973377805, new ChatLabelLambda(19, (byte) 0));

    public static final i_2 composable091 = new i_2(false, 2107524598, new ChatLabelLambda(21, (byte) 0));

    public static final i_2 composable092 = new i_2(false, -1538065801, new ButtonLabelLambda(12));

    public static final i_2 composable093 = new i_2(false, 1904020474, new ChatLabelLambda(22, (byte) 0));

    public static final i_2 composable094 = new i_2(false, 325950065, new ChatLabelLambda(23, (byte) 0));

    public static final i_2 composable095 = new i_2(false, 67676240, new ButtonLabelLambda(13));

    public static final i_2 composable096 = new i_2(false, -410041891, new ButtonLabelLambda(14));

    public static final i_2 composable097 = new i_2(false, 339482866, new ChatLabelLambda(24, (byte) 0));

    public static final i_2 composable098 = new i_2(false, 1305076628, new ButtonLabelLambda(15));

    public static final i_2 composable099 = new i_2(false, 1318609429, new ButtonLabelLambda(16));

    /**
     * This is the last initializer to run. Fields are set in textual order, so an initializer
     * above that read ComposableLambdas.composable100 would see null. Fields that refer to one
     * another must be placed after the ones they use.
     */
    public static final i_2 composable100 = new i_2(false, -1261415761, new LabelledButtonContent(6));
}
