/*
 * Highlight, select and deselect callbacks for group and item views.
 */
package cn.garmevio.recycleview;

interface GroupItemListener
{
	void onHighlight();

	void onSelect();

	void onDeselect();
}
