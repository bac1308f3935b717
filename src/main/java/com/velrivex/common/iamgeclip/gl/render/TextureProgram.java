/*
 * Supplies a pass-through shader pair to GlFilter: vertices are transformed by uVertexMatrix,
 * texture coordinates by uTextureMatrix, and each fragment samples uTexture at the interpolated
 * coordinate.
 */
package com.velrivex.common.iamgeclip.gl.render;

import com.velrivex.common.iamgeclip.gl.GlFilter;

public class TextureProgram extends GlFilter
{
    public TextureProgram()
    {
        super(null,"" +
                "attribute vec4 aVertexCoord;\n" +
                " attribute vec2 aTextureCoord;\n" +
                " \n" +
                " uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                " \n" +
                " varying vec2 vTextureCoord;\n" +
                " \n" +
                " void main(){\n" +
                "     gl_Position = uVertexMatrix*aVertexCoord;\n" +
                "    vTextureCoord = (uTextureMatrix*vec4(aTextureCoord,0,1)).xy;\n" +
                " }",""+
                "precision mediump float;\n" +
                " varying vec2 vTextureCoord;\n"+
                " uniform sampler2D uTexture;\n" +
                " void main() {\n" +
                "     gl_FragColor = texture2D( uTexture, vTextureCoord);\n" +
                " }");
    }

    /**
     * Adds nothing to GlFilter's setup; FitImageProgram overrides this method and calls it before
     * creating its ClipTransform.
     */
    @Override
    protected void initProgram()
    {
        super.initProgram();
    }
}
