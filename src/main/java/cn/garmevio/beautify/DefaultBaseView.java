/*
 * Subclass of BaseDialog whose protected constructor passes null to the parent constructor.
 */
package cn.garmevio.beautify;

import cn.garmevio.tianutils.BaseDialog;

public class DefaultBaseView extends BaseDialog {
    protected DefaultBaseView() {
        super(null);
    }
}
