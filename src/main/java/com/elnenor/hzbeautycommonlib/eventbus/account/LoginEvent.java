package com.elnenor.hzbeautycommonlib.eventbus.account;

/**
 * Posted on the event bus when the user logs in to the account.
 */
public class LoginEvent
{
}
