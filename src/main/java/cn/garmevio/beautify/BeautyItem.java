/*
 * Beauty item type that adds no members of its own beyond ShapeEditView's bitmap provider
 * contract.
 */
package cn.garmevio.beautify;

import cn.garmevio.display.ShapeEditView;

public interface BeautyItem extends ShapeEditView.BitmapProvider
{
}
