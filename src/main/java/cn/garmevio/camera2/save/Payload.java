/*
 * Holds an arbitrary value with two integer codes; the three-argument constructor also copies a
 * String value into text.
 */
package cn.garmevio.camera2.save;

public class Payload implements Cloneable
{
    public String text = null;
    public Object value = null;
    public int  code = 0;
    public int  extra = 0;

    public Payload(){

    }

    public Payload(Object value,int code,int extra){
        if(value instanceof String)
        {
            this.text = (String)value;
        }
        this.value = value;
        this.code = code;
        this.extra = extra;
    }
}
