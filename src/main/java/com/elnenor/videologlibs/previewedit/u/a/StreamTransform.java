/*
 * Routes stream transforms through one static, pluggable StreamTransformer; transform delegates to
 * it and throws a RuntimeException when none is set.
 */
package com.elnenor.videologlibs.previewedit.u.a;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamTransform {
    private static StreamTransformer transformer;
    public interface StreamTransformer{
        void transform(InputStream in, OutputStream out);
    }
    public static void transform(InputStream in, OutputStream out){
        if(transformer!=null){
            transformer.transform(in, out);
        }else{
            throw new RuntimeException("需要先初始化");
        }
    }

}
