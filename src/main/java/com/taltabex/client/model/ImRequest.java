package com.taltabex.client.model;

/**
 * A request that a MessageProvider hands the chat connection to send along (none here).
 */
public class ImRequest {
}
