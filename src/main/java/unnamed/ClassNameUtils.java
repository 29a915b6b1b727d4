/*
 * Returns the text after the last dot of a class name, so "a.b.C" gives "C", and a name with no
 * dot gives an empty string.
 */
package unnamed;

public class ClassNameUtils {

    public static String simpleName(final String fullClassName) {
        final int index = fullClassName.lastIndexOf('.');
        String className = "";
        if (index > -1) {
            className = fullClassName.substring(index + 1);
        }
        return className;
    }
}
