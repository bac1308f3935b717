/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package my.Gif;

public class YuvFile {}
