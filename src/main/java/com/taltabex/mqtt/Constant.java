/*
 * Supplies the prefix that MQTTConnection puts before client ids and publish topics.
 */
package com.taltabex.mqtt;

public class Constant {
    public static String MQTT_APP_TYPE = "client";
}
