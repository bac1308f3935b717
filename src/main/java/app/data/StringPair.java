/*
 * Mutable holder for two public strings with no behavior.
 */
package app.data;

public class StringPair {
	public String first;
	public String second;
}
