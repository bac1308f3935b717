/*
 * Keeps upload credentials (access key id and secret, security token, endpoint, bucket name and
 * expiration) as strings in one private SharedPreferences file, with a getter and a setter for
 * each value plus clear. Every call reopens the file by name through the Context it is given, so
 * any Context of the app reads and writes the same values.
 */
package com.elnenor.socialitylib.mqttchat;

import android.content.Context;
import android.content.SharedPreferences;

public class ImAliyunTokenSp {

    /**
     * Name of the preferences file; renaming it or any key below leaves values already saved under
     * the old name unread.
     */
    final static String FILE_NAME = "sociality_im_aliyun_token";
    final static String KEY_ACCESSKEYID = "accessKeyId";
    final static String KEY_ACCESSKEYSECRET = "accessKeySecret";
    final static String KEY_SECURITYTOKEN = "SecurityToken";
    final static String KEY_ENDPOINT = "Endpoint";
    final static String KEY_BUCKETNAME = "BucketName";
    final static String KEY_EXPIRATION = "Expiration";


    /**
     * Returns an empty string when nothing is stored, so a missing value and a stored empty one
     * look the same; every getter here works this way.
     */
    public static String getAccessKeyId(Context context){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_ACCESSKEYID,"");
    }

    /**
     * commit writes synchronously and blocks the calling thread until done, so a getter called
     * right afterwards sees the value; its boolean result is not checked. Every setter here works
     * this way.
     */
    public static void setAccessKeyId(Context context,String accessKeyId){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_ACCESSKEYID,accessKeyId);
        editor.commit();
    }

    public static String getAccessKeySecret(Context context){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_ACCESSKEYSECRET,"");
    }

    public static void setAccessKeySecret(Context context,String accessKeySecret){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_ACCESSKEYSECRET,accessKeySecret);
        editor.commit();
    }

    /**
     * Expiration is stored as whatever string it was given; nothing here parses or compares it.
     */
    public static String getExpiration(Context context){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_EXPIRATION,"");
    }

    public static void setExpiration(Context context,String expiration){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_EXPIRATION,expiration);
        editor.commit();
    }

    public static String getSecurityToken(Context context){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_SECURITYTOKEN,"");
    }

    public static void setSecurityToken(Context context,String securityToken){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_SECURITYTOKEN,securityToken);
        editor.commit();
    }

    public static String getBucketName(Context context){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_BUCKETNAME,"");
    }

    public static void setBucketName(Context context,String bucketName){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_BUCKETNAME,bucketName);
        editor.commit();
    }

    public static String getEndpoint(Context context){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_ENDPOINT,"");
    }

    public static void setEndpoint(Context context,String endpoint){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_ENDPOINT,endpoint);
        editor.commit();
    }

    /**
     * Removes every key in the file in one commit, after which all six getters return empty
     * strings.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
