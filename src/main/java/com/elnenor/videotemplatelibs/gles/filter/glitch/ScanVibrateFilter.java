/*
 * Renders a VHS-tape look in one fragment shader. Each pixel's texture coordinate is wobbled
 * horizontally by layered noise and creased, and at the bottom edge it is pushed upward with its
 * colour channels rotated. A channel-offset bloom and a brightness beat are then added. The
 * inherited intensity value is fed to the shader as iTime on each draw, so the animation advances
 * only as that value changes.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

/**
 * Describe : 扫描光
 */
public class ScanVibrateFilter extends BaseGlFilter {
    /**
     * Location of the iTime uniform, filled in onInit and used in onDrawStart.
     */
    private int timeLocation;

    /**
     * The vertex shader passes position and texture coordinate straight through. In the fragment
     * shader, tex2D samples the image but returns grey 0.1 when x lies outside 0 to 1, so wobbled
     * edges show grey instead of edge texels. iHash is bilinear value noise on a grid of _r cells,
     * with weights eased by smoothstep. noise sums eight octaves, i from 1 to 8, with frequency
     * 2*2^i and weight 1/2^i, so the weights total 255/256 and the result stays just under 1.
     */
    public ScanVibrateFilter(Context context) {
        // In main(), tcPhase is positive only where sin(8y - 1.2*PI*t) exceeds 0.92. It is clamped
        // to 0..0.01 and scaled by 10, so it reaches at most 0.1, which shifts x left and darkens
        // colour by up to 10%. snPhase is 1 at y = 0 and 0 from y = 0.03 up, lifting that strip's
        // y by up to 0.3 and rotating its channels toward yzx. The bloom loop runs seven times, x
        // = -4 to 2, adding 0.1 of samples stepped 7E-3 apart, with green and blue offset two and
        // four steps further than red, before the total is scaled by 0.6.
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",

                "varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        " uniform highp float iTime;\n" +
                        "\n" +
                        " #define time iTime\n" +
                        " #define PI 3.14159265\n" +
                        "\n" +
                        " highp vec3 tex2D(highp sampler2D _tex, highp vec2 _p ){\n" +
                        "     highp vec3 col = texture2D( _tex, _p ).xyz;\n" +
                        "     if ( 0.5 < abs( _p.x - 0.5 ) ) {\n" +
                        "         col = vec3( 0.1 );\n" +
                        "     }\n" +
                        "     return col;\n" +
                        " }\n" +
                        "\n" +
                        " highp float hash(highp vec2 _v ){\n" +
                        "     return fract( sin( dot( _v, vec2( 89.44, 19.36 ) ) ) * 22189.22 );\n" +
                        " }\n" +
                        "\n" +
                        " highp float iHash( highp vec2 _v, highp vec2 _r ){\n" +
                        "     highp float h00 = hash( vec2( floor( _v * _r + vec2( 0.0, 0.0 ) ) / _r ) );\n" +
                        "     highp float h10 = hash( vec2( floor( _v * _r + vec2( 1.0, 0.0 ) ) / _r ) );\n" +
                        "     highp float h01 = hash( vec2( floor( _v * _r + vec2( 0.0, 1.0 ) ) / _r ) );\n" +
                        "     highp float h11 = hash( vec2( floor( _v * _r + vec2( 1.0, 1.0 ) ) / _r ) );\n" +
                        "     highp vec2 ip = vec2( smoothstep( vec2( 0.0, 0.0 ), vec2( 1.0, 1.0 ), mod( _v*_r, 1. ) ) );\n" +
                        "     return ( h00 * ( 1. - ip.x ) + h10 * ip.x ) * ( 1. - ip.y ) + ( h01 * ( 1. - ip.x ) + h11 * ip.x ) * ip.y;\n" +
                        " }\n" +
                        "\n" +
                        " highp float noise( highp vec2 _v ){\n" +
                        "     highp float sum = 0.;\n" +
                        "     for( int i=1; i<9; i++ )\n" +
                        "     {\n" +
                        "         sum += iHash( _v + vec2( i ), vec2( 2. * pow( 2., float( i ) ) ) ) / pow( 2., float( i ) );\n" +
                        "     }\n" +
                        "     return sum;\n" +
                        " }\n" +
                        "\n" +
                        " void main() {\n" +
                        "\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "     highp vec2 uvn = uv;\n" +
                        "     highp vec3 col = vec3( 0.0 );\n" +
                        "\n" +
                        "     // tape wave\n" +
                        "     uvn.x += ( noise( vec2( uvn.y, time ) ) - 0.5 )* 0.005;\n" +
                        "     uvn.x += ( noise( vec2( uvn.y * 100.0, time * 10.0 ) ) - 0.5 ) * 0.01;\n" +
                        "\n" +
                        "     // tape crease\n" +
                        "     highp float tcPhase = clamp( ( sin( uvn.y * 8.0 - time * PI * 1.2 ) - 0.92 ) * noise( vec2( time ) ), 0.0, 0.01 ) * 10.0;\n" +
                        "     highp float tcNoise = max( noise( vec2( uvn.y * 100.0, time * 10.0 ) ) - 0.5, 0.0 );\n" +
                        "     uvn.x = uvn.x - tcNoise * tcPhase;\n" +
                        "\n" +
                        "     // switching noise\n" +
                        "     highp float snPhase = smoothstep( 0.03, 0.0, uvn.y );\n" +
                        "     uvn.y += snPhase * 0.3;\n" +
                        "     uvn.x += snPhase * ( ( noise( vec2( uv.y * 100.0, time * 10.0 ) ) - 0.5 ) * 0.2 );\n" +
                        "\n" +
                        "     col = tex2D(inputImageTexture, uvn );\n" +
                        "     col *= 1.0 - tcPhase;\n" +
                        "     col = mix(\n" +
                        "               col,\n" +
                        "               col.yzx,\n" +
                        "               snPhase\n" +
                        "               );\n" +
                        "\n" +
                        "     // bloom\n" +
                        "     for(highp float x = -4.0; x < 2.5; x += 1.0 ){\n" +
                        "         col.xyz += vec3(\n" +
                        "                         tex2D( inputImageTexture, uvn + vec2( x - 0.0, 0.0 ) * 7E-3 ).x,\n" +
                        "                         tex2D( inputImageTexture, uvn + vec2( x - 2.0, 0.0 ) * 7E-3 ).y,\n" +
                        "                         tex2D( inputImageTexture, uvn + vec2( x - 4.0, 0.0 ) * 7E-3 ).z\n" +
                        "                         ) * 0.1;\n" +
                        "     }\n" +
                        "     col *= 0.6;\n" +
                        "\n" +
                        "     // ac beat\n" +
                        "     col *= 1.0 + clamp( noise( vec2( 0.0, uv.y + time * 0.2 ) ) * 0.6 - 0.25, 0.0, 0.1 );\n" +
                        "\n" +
                        "     gl_FragColor = vec4( col, 1.0 );\n" +
                        "\n" +
                        "     //gl_FragColor = vec4(1.0);\n" +
                        " }");
    }

    /**
     * Accepts any shader pair; if the fragment source has no active iTime uniform, the lookup
     * yields -1 and the per-draw glUniform1f is ignored by GL.
     */
    public ScanVibrateFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SCANVIBRATE;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The inherited intensity is written as iTime on every draw, after the base class's own
        // draw-start step.
        GLES20.glUniform1f(timeLocation, intensity);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Looked up once, after super.onInit() returns, from programId.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

}
