package com.velrivex.common.bean;

import java.io.Serializable;

/**
 * Base of the community beans: Gson fills their public fields from the server's JSON, and the
 * screens hand them on in intents as Serializable extras.
 */
public class BaseInfo implements Serializable {
}
