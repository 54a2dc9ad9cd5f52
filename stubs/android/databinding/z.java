/*
 * Stand-in for the data-binding library's table of included layouts, which no registry serves;
 * Swifi's binding includes none.
 */
package android.databinding;

public class z {
}
