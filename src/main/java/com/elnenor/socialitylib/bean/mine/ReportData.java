/*
 * Carries a report: a reporter id plus user_id, type and content strings.
 */
package com.elnenor.socialitylib.bean.mine;

public class ReportData {
    public String reportUserId;//举报人id
    public String user_id;
    public String type;
    public String content;
}
