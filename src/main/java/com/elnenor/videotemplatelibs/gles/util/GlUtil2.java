/*
 * Static GL helpers that read the device's OpenGL ES version from ActivityManager, compile
 * shaders, link them into programs and load resource text through CipherUtil.df2. linkProgram
 * takes the handles that compileShader returns. Both log the driver's info log, delete the failed
 * GL object and return 0 on failure, so callers must treat 0 as an error.
 */
package com.elnenor.videotemplatelibs.gles.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.cipher.CipherUtil;

public class GlUtil2 {

    private static final String TAG = "com.elnenor.videotemplatelibs.gles.util.d";

    //获取显卡GL版本号
    public static float getGlVersion(Context context) {
        // Returns 0 if the context, ActivityManager or configuration info is missing. Otherwise it
        // parses the version string, so "3.1" gives 3.1f.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ConfigurationInfo configInfo = am.getDeviceConfigurationInfo();
                if (configInfo != null) {
                    return Float.parseFloat(configInfo.getGlEsVersion());
                }
            }
        }
        return 0;
    }

    //检查显卡GL版本号是否超过指定版本
    public static boolean isGlVersionAtLeast(Context context, float targetVersion) {
        return getGlVersion(context) >= targetVersion;
    }

    // 可以通过下面的方法获得gl版本号
    public static int getGlVersionInt(Context context) {
        // Truncates toward zero, so 3.2 becomes 3 and a missing context gives 0.
        return (int) getGlVersion(context);
    }

    /**
     * 连接Program，返回ProgramHandler
     */
    public static int linkProgram(int vertexShaderHandle, int fragmentShaderHandle) {
        // On a failed link the log is read before the program is deleted, because the program
        // object is gone afterwards, and 0 is returned. The attached shaders are neither detached
        // nor deleted here.
        int programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShaderHandle);
        GLES20.glAttachShader(programId, fragmentShaderHandle);
        GLES20.glLinkProgram(programId);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == GLES20.GL_FALSE) {
            String logInfo = GLES20.glGetProgramInfoLog(programId);
            GLES20.glDeleteProgram(programId);
            programId = 0;
            if (!TextUtils.isEmpty(logInfo)) {
                Log.e(TAG, "createAndLinkProgram: program error info log: " + logInfo);
            }
        }
        return programId;
    }

    /**
     * 编译Shader获得ShaderHandler
     *
     * @param shaderType GLES20.GL_VERTEX_SHADER or GLES20.GL_FRAGMENT_SHADER
     * @param shaderCode 顶点着色器或片段着色器脚本
     */
    public static int compileShader(int shaderType, String shaderCode) {
        // Null or empty source returns 0 without creating a GL object, the same value a failed
        // compile gives.
        if (TextUtils.isEmpty(shaderCode)) {
            return 0;
        }
        // create a vertex shader type (GLES20.GL_VERTEX_SHADER) or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        int shaderHandle = GLES20.glCreateShader(shaderType);
        // add the source code to the shader and compile it
        GLES20.glShaderSource(shaderHandle, shaderCode);
        GLES20.glCompileShader(shaderHandle);
        int status[] = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile deletes the shader and returns 0. The log is only written when it is
        // non-empty.
        if (status[0] == GLES20.GL_FALSE) {
            String logInfo = GLES20.glGetShaderInfoLog(shaderHandle);
            GLES20.glDeleteShader(shaderHandle);
            shaderHandle = 0;
            if (!TextUtils.isEmpty(logInfo)) {
                Log.e(TAG, "createShader: shader error info log: " + logInfo);
            }
        }
        return shaderHandle;
    }

    public static String readResourceAsString(Context context, int resId) {
        // Bytes from CipherUtil.df2 are decoded with the platform default charset. A null result
        // becomes an empty string, which compileShader then turns into handle 0.
        byte[] data = CipherUtil.df2(context, resId);
        if (data == null) {
            return "";
        } else {
            return new String(data);
        }
    }
}
