package com.elnenor.hzbeautycommonlib.eventbus.account;

/**
 * Posted on the event bus when the user logs out of the account.
 */
public class LogoutEvent
{
}
