/*
 * Package-private empty class with no fields or methods.
 */
package com.elnenor.videologlibs.config;

class ConfigPlaceholder {
}
