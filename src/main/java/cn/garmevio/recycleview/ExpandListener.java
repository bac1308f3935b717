/*
 * Callbacks for a view opening and closing.
 */
package cn.garmevio.recycleview;

interface ExpandListener
{
	void onOpen();

	void onClose();
}
