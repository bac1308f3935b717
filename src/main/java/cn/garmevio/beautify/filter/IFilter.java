/*
 * Contract for setting a filter resource and its blend strength.
 */
package cn.garmevio.beautify.filter;

import cn.garmevio.resource.FilterRes;

public interface IFilter
{
	void changeFilter(FilterRes filter);

    void changeFilterAlpha(float alpha);
}
