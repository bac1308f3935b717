package com.elnenor.hzbeautycommonlib.event.login;

/**
 * Posted (sticky) on the event bus once the user has logged in.
 */
public class LoginSuccessEvent
{
}
