package com.elnenor.hzbeautycommonlib.event.login;

/**
 * Posted (sticky) on the event bus when the account was logged in on another device.
 */
public class LoginElsewhereEvent
{
}
