/*
 * FileProvider subclass that adds no behaviour beyond the default constructor.
 */
package cn.garmevio.system;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {

    public MyProvider() {
        super();
    }
}
