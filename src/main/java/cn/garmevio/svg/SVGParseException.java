/*
 * Unchecked exception that carries another throwable as its cause.
 */
package cn.garmevio.svg;

public class SVGParseException extends RuntimeException
{
	private static final long	serialVersionUID	= -3218510215166634280L;
	
	public SVGParseException(Throwable parent)
	{
		super(parent);
	}
}
