/*
 * Holds one shared constant, the character set name UTF-8.
 */
package selveLor;

public class Const {
    public static final String Charset_Encoding_UTF_8 = "UTF-8";
}
