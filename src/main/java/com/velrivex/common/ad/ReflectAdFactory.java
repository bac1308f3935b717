/*
 * Creates an ad resource from its class by reflection, which needs a public no-argument
 * constructor; any failure is printed and yields null.
 */
package com.velrivex.common.ad;

import com.elnenor.admasterlibs.data.AbsAdRes;

/**
 * 反射工厂
 */
public class ReflectAdFactory extends AdFactory {

    public <T extends AbsAdRes> T createInstance(Class<T> clazz) {
        T adRes = null;
        try {
            adRes = (T) Class.forName(clazz.getName()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adRes;
    }
}
