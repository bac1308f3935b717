package com.elnenor.hzbeautycommonlib.eventbus.events;

/**
 * Posted on the event bus when the user logs in.
 */
public class LoginEvent
{
}
