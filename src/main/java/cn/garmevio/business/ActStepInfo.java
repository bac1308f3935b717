/*
 * Describes one step: its type, id list, next and last step names, subgroup and default selection.
 */
package cn.garmevio.business;

public class ActStepInfo
{
	public String type = "all";
	public int[] ids;
	public String nextStep = "";
	public String lastStep = "";
	public boolean mustChoose;
	public String subgroup = "";
	public int defaultSel;
}
