/*
 * A FileProvider subclass with no members, inheriting all its behaviour.
 */
package cn.garmevio.provider;

import androidx.core.content.FileProvider;

public class TencentGDTProvider extends FileProvider {
}
