package cn.garmevio.member;

public class MemberManager {
}
