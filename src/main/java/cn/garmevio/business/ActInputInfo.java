/*
 * Describes one input field: its name, description, options, length limits, default value and an
 * int inputType code.
 */
package cn.garmevio.business;

public class ActInputInfo
{
	public static final int INPUTTYPE_TEXT = 1;
	public static final int INPUTTYPE_NUMBER = 2;
	public static final int INPUTTYPE_SINGLESEL = 3;
	public static final int INPUTTYPE_MULTISEL = 4;
	public static final int INPUTTYPE_PASSWORD = 5;
	public static final int INPUTTYPE_COMBOBOX = 6;

	public String name;
	public String describle;
	public String type;
	public String options;
	public boolean important;
	public int minLength;
	public int maxLength;
	public String defaultValue;
	/**
	 * inputType is meant to take one of the INPUTTYPE_ constants above, 1 to 6, and is separate
	 * from the string type.
	 */
	public int inputType;
}
