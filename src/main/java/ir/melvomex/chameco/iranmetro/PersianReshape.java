package ir.melvomex.chameco.iranmetro;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces each Persian/Arabic letter with its contextual presentation form (isolated, final, initial or
 * medial, by whether its neighbours join to it) and lam + alef with the lam-alef ligature, for renderers that do
 * no shaping of their own. Only forms are substituted: the text is not reordered. Everything else passes through,
 * including already shaped text, so reshaping twice gives the same result as reshaping once.
 */
public class PersianReshape {

    private static final int ISOLATED = 0;
    private static final int FINAL = 1;
    private static final int INITIAL = 2;
    private static final int MEDIAL = 3;

    /** {base, isolated, final, initial, medial}; 0 where the letter has no such form. */
    private static final char[][] FORMS = {
            {'\u0621', '\uFE80', 0, 0, 0}, // ء hamza
            {'\u0622', '\uFE81', '\uFE82', 0, 0}, // آ alef with madda above
            {'\u0623', '\uFE83', '\uFE84', 0, 0}, // أ alef with hamza above
            {'\u0624', '\uFE85', '\uFE86', 0, 0}, // ؤ waw with hamza above
            {'\u0625', '\uFE87', '\uFE88', 0, 0}, // إ alef with hamza below
            {'\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C'}, // ئ yeh with hamza above
            {'\u0627', '\uFE8D', '\uFE8E', 0, 0}, // ا alef
            {'\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92'}, // ب beh
            {'\u0629', '\uFE93', '\uFE94', 0, 0}, // ة teh marbuta
            {'\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98'}, // ت teh
            {'\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C'}, // ث theh
            {'\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0'}, // ج jeem
            {'\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4'}, // ح hah
            {'\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8'}, // خ khah
            {'\u062F', '\uFEA9', '\uFEAA', 0, 0}, // د dal
            {'\u0630', '\uFEAB', '\uFEAC', 0, 0}, // ذ thal
            {'\u0631', '\uFEAD', '\uFEAE', 0, 0}, // ر reh
            {'\u0632', '\uFEAF', '\uFEB0', 0, 0}, // ز zain
            {'\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4'}, // س seen
            {'\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8'}, // ش sheen
            {'\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC'}, // ص sad
            {'\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0'}, // ض dad
            {'\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4'}, // ط tah
            {'\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8'}, // ظ zah
            {'\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC'}, // ع ain
            {'\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0'}, // غ ghain
            {'\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4'}, // ف feh
            {'\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8'}, // ق qaf
            {'\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC'}, // ك kaf
            {'\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0'}, // ل lam
            {'\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4'}, // م meem
            {'\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8'}, // ن noon
            {'\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC'}, // ه heh
            {'\u0648', '\uFEED', '\uFEEE', 0, 0}, // و waw
            {'\u0649', '\uFEEF', '\uFEF0', 0, 0}, // ى alef maksura
            {'\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4'}, // ي yeh
            {'\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59'}, // پ peh
            {'\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D'}, // چ tcheh
            {'\u0698', '\uFB8A', '\uFB8B', 0, 0}, // ژ jeh
            {'\u06A9', '\uFB8E', '\uFB8F', '\uFB90', '\uFB91'}, // ک keheh
            {'\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95'}, // گ gaf
            {'\u06CC', '\uFBFC', '\uFBFD', '\uFBFE', '\uFBFF'}, // ی farsi yeh
            {'\u06C0', '\uFBA4', '\uFBA5', 0, 0}, // ۀ heh with yeh above
            {'\u0640', '\u0640', '\u0640', '\u0640', '\u0640'}, // tatweel: joins on both sides, stays as it is
    };

    /** {alef, lam-alef isolated, lam-alef final} */
    private static final char[][] LAM_ALEF = {
            {'\u0627', '\uFEFB', '\uFEFC'}, // ا
            {'\u0622', '\uFEF5', '\uFEF6'}, // آ
            {'\u0623', '\uFEF7', '\uFEF8'}, // أ
            {'\u0625', '\uFEF9', '\uFEFA'}, // إ
    };

    private static final char LAM = '\u0644';

    private static final Map<Character, char[]> LETTERS = new HashMap<>();

    static {
        for (char[] row : FORMS) {
            LETTERS.put(row[0], new char[]{row[1], row[2], row[3], row[4]});
        }
    }

    public static String reshape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char[] forms = LETTERS.get(c);
            if (forms == null) {
                out.append(c);
                continue;
            }
            int prev = neighbour(text, i, -1);
            int next = neighbour(text, i, +1);
            boolean joinsPrevious = forms[FINAL] != 0 && prev >= 0 && joinsForward(text.charAt(prev));
            if (c == LAM && i + 1 < text.length()) {
                char[] ligature = lamAlef(text.charAt(i + 1));
                if (ligature != null) {
                    out.append(joinsPrevious ? ligature[2] : ligature[1]);
                    i++;
                    continue;
                }
            }
            boolean joinsNext = forms[INITIAL] != 0 && next >= 0 && joinsBackward(text.charAt(next));
            int form = joinsPrevious ? (joinsNext ? MEDIAL : FINAL) : (joinsNext ? INITIAL : ISOLATED);
            out.append(forms[form]);
        }
        return out.toString();
    }

    /** Index of the nearest character before (step -1) or after (step +1) i that is not a mark, or -1. */
    private static int neighbour(String text, int i, int step) {
        for (int j = i + step; j >= 0 && j < text.length(); j += step) {
            if (!isTransparent(text.charAt(j))) {
                return j;
            }
        }
        return -1;
    }

    private static boolean isTransparent(char c) {
        return (c >= '\u064B' && c <= '\u0652') || c == '\u0670';
    }

    /** Whether c is a base letter that can join to the letter after it. */
    private static boolean joinsForward(char c) {
        char[] forms = LETTERS.get(c);
        return forms != null && forms[INITIAL] != 0;
    }

    /** Whether c is a base letter that can join to the letter before it. */
    private static boolean joinsBackward(char c) {
        char[] forms = LETTERS.get(c);
        return forms != null && forms[FINAL] != 0;
    }

    private static char[] lamAlef(char c) {
        for (char[] row : LAM_ALEF) {
            if (row[0] == c) {
                return row;
            }
        }
        return null;
    }
}
