/*
 * Keeps RecordSite's behavior unchanged and adds no members.
 */
package cn.garmevio.record.site;

public class RecordSite2 extends RecordSite {
}
