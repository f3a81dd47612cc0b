/*
 * Declares an empty public class with no fields or methods.
 */
package cyvitra.com.fantasticrolechat;

public class BottomNavigationViewHelper {
}
