/*
 * Pairs an int code with an array of arguments, but only the code can be read back.
 */
package com.elnenor.videologlibs.framework;

public class ArgsHolder
{

    private int code;
    private Object[] args;

    public ArgsHolder(int code, Object[] args)
    {
        this.code = code;
        this.args = args;
    }

    public int getCode()
    {
        return code;
    }
}
