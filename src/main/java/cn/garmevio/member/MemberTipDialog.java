package cn.garmevio.member;

public class MemberTipDialog {
}
